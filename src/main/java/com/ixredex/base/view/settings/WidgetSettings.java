package com.ixredex.base.view.settings;

import com.ixredex.common.location.Location;

/**
 * Read side of per-widget settings; MutableWidgetSettings adds setters and DefaultWidgetSettings
 * gives fixed or flag-based values.
 */
public interface WidgetSettings {

	WidgetTab getDefaultTab();
	
	String getClickAction();
	
	String getLongClickAction();
	
	String getBirthdayPeriod();
	
	String getWidgetSize();
	
	String getTimeZoneId();
	
	String getSortOrder();
	
	String getEventRange();
	
	boolean isExpanded();
	
	boolean isTopBarEnabled();
	
	boolean isWeatherInTopBar();
	
	boolean isTopBarShown();
	
	boolean isBirthdayEnabled();
	
	boolean isWeatherEnabled();
	
	boolean isFacebookEnabled();
	
	boolean isFacebookConnected();
	
	/**
	 * calendarId is a key in the form built by ViewSettingsHelper.buildCalendarKey.
	 */
	boolean isCalendarVisible(String calendarId);
	
	boolean isTabVisible(WidgetTab widgetTab);
	
	Location getCalendarFilter();
	
	VisibilityState getVisibility();
	
	int getTabCount();
	
	boolean isEditable();
}
