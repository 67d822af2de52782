/*
 * Show/hide screen for weather in the top bar, using a chooser keyed by true and false.
 * updateViews selects isWeatherInTopBar on each resume, and saveSettings stores the selection on
 * each pause. Both the top-bar menu and the weather menu open this screen, and both show the same
 * flag.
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

public class TopBarWeatherFragment extends BaseConfigurationFragment {
    private static final Logger log = Logs.getLogger(TopBarWeatherFragment.class);

    private ChooserView<Boolean> chooser;

    @Override
    protected int getTitleRes() {
	return R.string.f_configuration_top_bar_weather_title;
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	log.debug("onCreateView()");
	final View rootView = inflater.inflate(R.layout.fragment_configuration_chooser, container, false);

	final LinearLayout contentView = rootView.findViewById(R.id.fragment_configuration_chooser_content);

	final LinkedHashMap<Boolean, View> options = buildOptions();
	chooser = new ChooserView<Boolean>(options, true, true, getActivity());
	contentView.addView(chooser);

	return rootView;
    }

    @Override
    protected void updateViews() {
	// chooser exists only after createContentView; onResume calls this afterwards.
	chooser.setSelectedBadge(getSettings().isWeatherInTopBar());
    }

    @Override
    protected void saveSettings() {
	getSettings().setWeatherInTopBar(chooser.getSelectedBadge());
    }

    private LinkedHashMap<Boolean, View> buildOptions() {
	// true (the visible badge) is inserted before false (the hidden badge), which sets their
	// display order.
	final LinkedHashMap<Boolean, View> options = new LinkedHashMap<Boolean, View>();
	options.put(true, ChooserView.createBadgeImage(R.drawable.settings_radiobutton_topbar_weather_visible, getActivity()));
	options.put(false, ChooserView.createBadgeImage(R.drawable.settings_radiobutton_topbar_weather_hidden, getActivity()));
	return options;
    }

}
