package com.ixredex.base.view.settings;

import com.ixredex.common.location.Location;

/**
 * Writable per-widget settings. getWidgetChanges compares them field by field with a
 * SettingsSnapshot to decide what to rebuild.
 */
public interface MutableWidgetSettings extends WidgetSettings {

	void setDefaultTab(WidgetTab defaultTab);
	
	void setClickAction(String clickAction);
	
	void setLongClickAction(String longClickAction);
	
	void setBirthdayPeriod(String birthdayPeriod);
	
	void setTimeZoneId(String timeZoneId);
	
	void setWidgetSize(String widgetSize);
	
	void setSortOrder(String orderBy);
	
	@Override
	String getSortOrder();
	
	void setBirthdayEnabled(boolean enabled);
	
	void setCalendarVisible(String calendarId, boolean visible);
	
	void setTabVisible(WidgetTab widgetTab, boolean visible);
	
	void setTopBarShown(boolean shown);
	
	void setWeatherInTopBar(boolean weatherInTopBar);
	
	void setFacebookConnected(boolean facebookConnected);
	
	void setExpanded(boolean expanded);
	
	@Override
	boolean isExpanded();
	
	PreferenceStore getTabSettings(WidgetTab widgetTab);
	
	AppearancePreferences getAppearancePreferences();
	
	ConnectorPreferences getConnectorPreferences();
	
	VisibilityPreferences getVisibilityPreferences();

	void setTopBarEnabled(boolean topBarEnabled);

	void setCalendarFilter(Location location);

	void setVisibility(VisibilityState visibility);

	void setEditable(boolean editable);

	/**
	 * ViewSettingsHelper.enableAllWidgets sets this to true for every existing widget.
	 */
	void setInitialized(boolean initialized);

	int getMinWidth();

	int getMinHeight();

	int getSpan();

}
