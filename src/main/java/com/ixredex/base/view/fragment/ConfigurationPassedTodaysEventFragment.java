/*
 * Offers a choice between VISIBLE and HIDDEN for today's ended events. The ChooserView is built in
 * onViewCreated from an ordered map of each state to its icon-and-label view. updateViews selects
 * the stored state and saveSettings stores the selection, so both need onViewCreated to have run
 * first.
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
import com.ixredex.base.view.settings.VisibilityState;
import com.ixredex.base.view.view.ChooserView;

import java.util.LinkedHashMap;

/**
 * Shows or hides the events of today that have already ended. chooserParent is bound by
 * ConfigurationPassedTodaysEventFragmentBinding.
 */
public class ConfigurationPassedTodaysEventFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationPassedTodaysEventFragment.class);

    /**
     * Package-private so the binding can assign it; the chooser is added to this layout, not to
     * the root view.
     */
    LinearLayout chooserParent;

    private ChooserView<VisibilityState> chooser;

    @Override
    protected int getTitleRes() {
        return R.string.category_description_passed_todays_event;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug("onCreateView()");
        return inflater.inflate(R.layout.fragment_configuration_chooser, container, false);
    }

    /**
     * chooserParent is bound once createContentView has returned, so the chooser is added here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes VISIBLE alongside the options, and the activity as the context for the chooser's
        // views.
        chooser = new ChooserView<VisibilityState>(buildOptions(), VisibilityState.VISIBLE, true, getActivity());
        chooserParent.addView(chooser);
    }

    @Override
    protected void updateViews() {
        chooser.setSelectedBadge(getSettings().getVisibility());
    }

    @Override
    protected void saveSettings() {
        // Stores whichever state is selected when saving runs, not on each tap.
        getSettings().setVisibility(chooser.getSelectedBadge());
    }

    private LinkedHashMap<VisibilityState, View> buildOptions() {
        // LinkedHashMap keeps insertion order, so VISIBLE is listed before HIDDEN in the chooser.
        LinkedHashMap<VisibilityState, View> options = new LinkedHashMap<VisibilityState, View>();
        options.put(VisibilityState.VISIBLE, IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_passed_todays_event_visible, R.string.visible, getActivity()));
        options.put(VisibilityState.HIDDEN, IconLabelLayout.createIconLabel(R.drawable.settings_radiobutton_passed_todays_event_hidden, R.string.hidden, getActivity()));
        return options;
    }
}
