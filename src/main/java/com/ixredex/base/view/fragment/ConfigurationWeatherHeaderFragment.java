/*
 * Lets the user show (true) or hide (false) weather in the header, through a two-badge ChooserView
 * in the shared chooser layout. updateViews selects the badge that matches the stored flag, and
 * saveSettings writes the selected key back through setHeaderWeatherShown. Both read the chooser
 * field that createContentView assigns, so that method must run first.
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

public class ConfigurationWeatherHeaderFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationWeatherHeaderFragment.class);

    private ChooserView<Boolean> chooser;

    @Override
    protected int getTitleRes() {
        return R.string.f_configuration_header_weather_title;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        log.debug("onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_configuration_chooser, container, false);
        LinearLayout chooserParent = rootView.findViewById(R.id.fragment_configuration_chooser_content);

        // The chooser is kept in a field for updateViews and saveSettings.
        chooser = new ChooserView<Boolean>(buildChoices(), true, true, getActivity());
        chooserParent.addView(chooser);

        return rootView;
    }

    @Override
    protected void updateViews() {
        chooser.setSelectedBadge((getSettings().isHeaderWeatherShown()));
    }

    @Override
    protected void saveSettings() {
        getSettings().setHeaderWeatherShown(chooser.getSelectedBadge());
    }

    /**
     * Insertion order puts the "visible" badge (true) before the "hidden" badge (false). The keys
     * are the values that saveSettings stores.
     */
    private LinkedHashMap<Boolean, View> buildChoices() {
        LinkedHashMap<Boolean, View> choices = new LinkedHashMap<Boolean, View>();
        choices.put(true, ChooserView.createBadgeImage(R.drawable.settings_radiobutton_header_weather_visible, this.getActivity()));
        choices.put(false, ChooserView.createBadgeImage(R.drawable.settings_radiobutton_header_weather_hidden, this.getActivity()));
        return choices;
    }

}
