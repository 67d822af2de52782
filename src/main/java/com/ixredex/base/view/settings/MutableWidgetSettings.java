/*
 * Writable widget settings whose setters mirror most WidgetSettings reads, plus four accessors
 * that expose keyed boolean stores for a tab, appearance, connectors and visibility.
 * ViewSettingsHelper writes through this interface in its enable-for-all methods and compares its
 * reads against a SettingsSnapshot in getWidgetChanges.
 */
package com.ixredex.base.view.settings;

import com.ixredex.common.location.Location;

public interface MutableWidgetSettings extends WidgetSettings {

	void setActiveTab(WidgetTab activeTab);
	
	void setFontSize(String fontSize);
	
	void setNameFormat(String nameFormat);
	
	void setClickAction(String clickAction);
	
	/**
	 * ViewSettingsHelper.enableTopBarForAll sets this from ViewSettingsHelper.getTimeZoneId.
	 */
	void setTimeZoneId(String timeZoneId);
	
	void setEventRange(String eventRange);
	
	void setBirthdayPeriod(String birthdayPeriod);
	
	@Override
	String getNameFormat();
	
	void setBirthdayEnabled(boolean enabled);
	
	/**
	 * getWidgetChanges reads calendar visibility using keys built by
	 * ViewSettingsHelper.buildCalendarKey.
	 */
	void setCalendarVisible(String calendarId, boolean visible);
	
	void setTabVisible(WidgetTab widgetTab, boolean visible);
	
	void setHeaderWeatherShown(boolean shown);
	
	void setSecondClockShown(boolean shown);
	
	void setFacebookConnected(boolean facebookConnected);
	
	void setTopBarEnabled(boolean enabled);
	
	@Override
	boolean isWeekNumberShown();
	
	PreferenceStore getTabSettings(WidgetTab widgetTab);
	
	AppearancePreferences getAppearancePreferences();
	
	ConnectorPreferences getConnectorPreferences();
	
	VisibilityPreferences getVisibilityPreferences();

	void setWeatherInTopBar(boolean weatherInTopBar);

	void setWeatherLocation(Location location);

	void setVisibility(VisibilityState visibility);

	void setEventLocationShown(boolean shown);

	/**
	 * ViewSettingsHelper.enableFacebookEventForAll sets this to true for every existing widget.
	 */
	void setFacebookEventShown(boolean shown);

	int getFontSizeSp();

	int getBirthdayPeriodDays();

	int getEventRangeMonths();

}
