/*
 * Base for widget configuration screens: on resume it sets the activity title and refreshes the
 * views, and on pause it saves settings. It also gives subclasses the host activity's widget id,
 * settings objects and navigator. Subclasses override getTitleRes, updateViews and saveSettings.
 * Every accessor casts the host activity, so a host that is not a ConfigurationActivity
 * implementing FragmentNavigator fails with ClassCastException.
 */
package com.ixredex.base.view.fragment;

import com.ixredex.base.ConfigurationActivity;
import com.ixredex.base.ui.base.BaseFragment;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.SettingsSnapshot;

abstract class BaseConfigurationFragment extends BaseFragment {

    /**
     * -1 means the screen has no title of its own, and onResume then leaves the activity title
     * unchanged.
     */
    protected int getTitleRes() {
	return -1;
    }

    @Override
    public void onResume() {
	super.onResume();

	final int titleRes = getTitleRes();
	if (titleRes > -1) {
	    getActivity().setTitle(titleRes);
	}
	// Runs on every resume, so a screen shown again reloads its values, for example one written by
	// another screen's saveSettings in onPause.
	updateViews();
    }

    @Override
    public void onPause() {
	super.onPause();
	saveSettings();
    }

    protected void updateViews() {
    }

    protected void saveSettings() {
    }

    protected int getWidgetId() {
	return (((ConfigurationActivity) getActivity()).getWidgetId());
    }

    protected MutableWidgetSettings getSettings() {
	return (((ConfigurationActivity) getActivity()).getWidgetSettings());
    }

    protected SettingsSnapshot getSettingsSnapshot() {
	return (((ConfigurationActivity) getActivity()).getSettingsSnapshot());
    }

    protected MutableViewSettings getViewSettings() {
	return (((ConfigurationActivity) getActivity()).getViewSettings());
    }

    protected FragmentNavigator getNavigator() {
	return (FragmentNavigator) getActivity();
    }

}
