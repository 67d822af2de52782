/*
 * Show/hide screen for the event badge flag in the widget settings. createContentView builds a
 * two-badge ChooserView, updateViews selects the stored flag on each resume, and saveSettings
 * writes the chosen value back on each pause.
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

public class FacebookEventFragment extends BaseConfigurationFragment {
    private static final Logger log = Logs.getLogger(FacebookEventFragment.class);

    private ChooserView<Boolean> chooser;

    @Override
    protected int getTitleRes() {
	return R.string.f_configuration_all_in_one_fb_event_title;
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
	// chooser exists only after createContentView; onResume runs this after the view has been
	// created.
	chooser.setSelectedBadge(getSettings().isFacebookEventShown());
    }

    @Override
    protected void saveSettings() {
	getSettings().setFacebookEventShown(chooser.getSelectedBadge());
    }

    private LinkedHashMap<Boolean, View> buildOptions() {
	// true maps to the visible badge image and false to the hidden one; insertion order sets the
	// display order.
	final LinkedHashMap<Boolean, View> options = new LinkedHashMap<Boolean, View>();

	{
	    final View show = ChooserView.createBadgeImage(R.drawable.settings_radiobutton_aiov_facebook_event_visible, getActivity());
	    options.put(true, show);
	}
	{
	    final View hide = ChooserView.createBadgeImage(R.drawable.settings_radiobutton_aiov_facebook_event_hidden, getActivity());
	    options.put(false, hide);
	}

	return options;
    }

}
