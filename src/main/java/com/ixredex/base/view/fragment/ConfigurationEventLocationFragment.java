/*
 * Lets the user show or hide event locations. A Boolean ChooserView with two badge images is read
 * from isEventLocationShown in updateViews and written back with setEventLocationShown in
 * saveSettings.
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

public class ConfigurationEventLocationFragment extends BaseConfigurationFragment {

    private static final Logger LOG = Logs.getLogger(ConfigurationEventLocationFragment.class);

    private ChooserView<Boolean> eventLocationChooser;

    @Override
    protected int getTitleRes() {
        // The title uses a category description string rather than an f_configuration title.
        return R.string.category_description_event_location_enablement;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");
        View view = inflater.inflate(R.layout.fragment_configuration_chooser, container, false);

        LinearLayout contentView = view.findViewById(R.id.fragment_configuration_chooser_content);
        eventLocationChooser = new ChooserView<Boolean>(buildOptions(), true, true, getActivity());
        contentView.addView(eventLocationChooser);
        return view;
    }

    @Override
    protected void updateViews() {
        eventLocationChooser.setSelectedBadge(getSettings().isEventLocationShown());
    }

    @Override
    protected void saveSettings() {
        getSettings().setEventLocationShown(eventLocationChooser.getSelectedBadge());
    }

    private LinkedHashMap<Boolean, View> buildOptions() {

        LinkedHashMap<Boolean, View> options = new LinkedHashMap<Boolean, View>();
        // These options are bare badge images with no text label; true (visible) is listed before
        // false (hidden).
        options.put(true, ChooserView.createBadgeImage(R.drawable.settings_radiobutton_event_location_visible, getActivity()));
        options.put(false, ChooserView.createBadgeImage(R.drawable.settings_radiobutton_event_location_hidden, getActivity()));
        return options;
    }
}
