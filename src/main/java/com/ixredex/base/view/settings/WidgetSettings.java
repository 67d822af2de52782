/*
 * Read-only per-widget settings. DefaultWidgetSettings answers them from fixed values and feature
 * flags, and ViewSettingsHelper.getWidgetChanges compares many of these reads between live
 * settings and a snapshot to decide which ChangeType values to report.
 */
package com.ixredex.base.view.settings;

import com.ixredex.common.location.Location;

public interface WidgetSettings {

	WidgetTab getActiveTab();
	
	String getClickAction();
	
	String getContactClickAction();
	
	String getBirthdayPeriod();
	
	String getFontSize();
	
	String getTimeZoneId();
	
	String getNameFormat();
	
	String getEventRange();
	
	boolean isWeekNumberShown();
	
	boolean isTopBarEnabled();
	
	boolean isWeatherInTopBar();
	
	boolean isSecondClockShown();
	
	boolean isBirthdayEnabled();
	
	boolean isHeaderWeatherShown();
	
	boolean isFacebookEventShown();
	
	boolean isFacebookConnected();
	
	boolean isCalendarVisible(String calendarId);
	
	boolean isTabVisible(WidgetTab widgetTab);
	
	Location getWeatherLocation();
	
	VisibilityState getVisibility();
	
	int getTabCount();
	
	boolean isEventLocationShown();
}
