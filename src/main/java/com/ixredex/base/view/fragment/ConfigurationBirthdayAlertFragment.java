/*
 * Offers an on/off choice for birthday alerts. createContentView places a Boolean-keyed
 * ChooserView into the chooser layout, updateViews selects the value from isBirthdayEnabled, and
 * saveSettings writes the selected value back with setBirthdayEnabled.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.view.ChooserView;

import java.util.LinkedHashMap;

public class ConfigurationBirthdayAlertFragment extends BaseConfigurationFragment {
    private static final Logger LOG = Logs.getLogger(ConfigurationBirthdayAlertFragment.class);

    private ChooserView<Boolean> chooser;

    @Override
    protected int getTitleRes() {
        return R.string.f_configuration_birthday_alert_title;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");
        View view = inflater.inflate(R.layout.fragment_configuration_chooser, container, false);

        LinearLayout contentView = view.findViewById(R.id.fragment_configuration_chooser_content);
        // The second argument, true, is the value that is also the "on" key in buildOptions.
        chooser = new ChooserView<Boolean>(buildOptions(), true, true, getActivity());
        contentView.addView(chooser);
        return view;
    }

    @Override
    protected void updateViews() {
        chooser.setSelectedBadge(getSettings().isBirthdayEnabled());
    }

    @Override
    protected void saveSettings() {
        getSettings().setBirthdayEnabled(chooser.getSelectedBadge());
    }

    private LinkedHashMap<Boolean, View> buildOptions() {

        // LinkedHashMap keeps insertion order, so "on" is listed before "off" in the chooser.
        LinkedHashMap<Boolean, View> options = new LinkedHashMap<Boolean, View>();
        options.put(true, IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_birthday_alerts_on, R.string.on, getActivity()));
        options.put(false, IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_birthday_alerts_off, R.string.off, getActivity()));
        return options;
    }
}
