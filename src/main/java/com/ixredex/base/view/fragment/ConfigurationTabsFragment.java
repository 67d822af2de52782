/*
 * Settings page that shows one check box per optional tab, fills the boxes from the widget
 * settings and writes the checked states back. The layout comes from createContentView, and the
 * binding assigns the three CheckBox fields from it. updateViews copies each tab's visibility into
 * its box and saveSettings copies the checked states out. Both read the fields directly, so they
 * need the views bound first; otherwise they throw NullPointerException.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.WidgetTab;

/**
 * One check box per optional tab: calendar, birthdays and Facebook. The boxes are bound by
 * ConfigurationTabsFragmentBinding.
 */
public class ConfigurationTabsFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationTabsFragment.class);

    /**
     * Package-private rather than private, so the generated binding in this package can assign
     * them.
     */
    CheckBox calendar;
    CheckBox birthdays;
    CheckBox facebook;

    @Override
    protected int getTitleRes() {
        return R.string.category_description_tabs_visibility;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug("onCreateView()");
        return inflater.inflate(R.layout.fragment_configuration_tabs, container, false);
    }

    @Override
    protected void updateViews() {
        calendar.setChecked(getSettings().isTabVisible(WidgetTab.CALENDAR));
        birthdays.setChecked(getSettings().isTabVisible(WidgetTab.BIRTHDAY));
        facebook.setChecked(getSettings().isTabVisible(WidgetTab.FACEBOOK));
    }

    @Override
    protected void saveSettings() {
        // All three tabs are written on every save, changed or not; an unchecked box hides its
        // tab.
        getSettings().setTabVisible(WidgetTab.CALENDAR, calendar.isChecked());
        getSettings().setTabVisible(WidgetTab.BIRTHDAY, birthdays.isChecked());
        getSettings().setTabVisible(WidgetTab.FACEBOOK, facebook.isChecked());
    }
}
