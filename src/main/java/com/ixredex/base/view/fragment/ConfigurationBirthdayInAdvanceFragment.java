/*
 * Lets the user pick how far ahead birthdays are announced: a week, three, two or one day, or off.
 * The choice is stored as a string key from "7d" to "off". updateViews selects the stored key in
 * the chooser, and saveSettings writes the selected key back with setBirthdayPeriod.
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

public class ConfigurationBirthdayInAdvanceFragment extends BaseConfigurationFragment {
    private static final Logger LOG = Logs.getLogger(ConfigurationBirthdayInAdvanceFragment.class);

    private ChooserView<String> inAdvanceChooser;

    @Override
    protected int getTitleRes() {
        return R.string.f_configuration_birthday_in_advance_title;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");
        View view = inflater.inflate(R.layout.fragment_configuration_chooser, container, false);

        LinearLayout contentView = view.findViewById(R.id.fragment_configuration_chooser_content);
        // "off" must be one of the keys built by buildOptions.
        inAdvanceChooser = new ChooserView<String>(buildOptions(), "off", true, getActivity());
        contentView.addView(inAdvanceChooser);
        return view;
    }

    @Override
    protected void updateViews() {
        // The stored period must match one of the five keys for the chooser to show it as
        // selected.
        inAdvanceChooser.setSelectedBadge(getSettings().getBirthdayPeriod());
    }

    @Override
    protected void saveSettings() {
        getSettings().setBirthdayPeriod(inAdvanceChooser.getSelectedBadge());
    }

    private LinkedHashMap<String, View> buildOptions() {

        // The keys are the values saved to settings and later labelled by getPeriodLabel; for
        // example, picking three days stores "3d". Insertion order sets the on-screen order, from
        // a week down to off.
        LinkedHashMap<String, View> options = new LinkedHashMap<String, View>();
        options.put("7d", IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_birthday_inadvance_1week, R.string.week, getActivity()));
        options.put("3d", IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_birthday_inadvance_3days, R.string.three_days, getActivity()));
        options.put("2d", IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_birthday_inadvance_2days, R.string.two_days, getActivity()));
        options.put("1d", IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_birthday_inadvance_1day, R.string.one_day, getActivity()));
        options.put("off", IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_birthday_inadvance_off, R.string.off, getActivity()));
        return options;
    }
}
