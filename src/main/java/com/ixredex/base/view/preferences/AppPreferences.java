/*
 * Stores the settings of one widget in a SharedPreferences file chosen by its app widget id, and
 * falls back to a WidgetSettings defaults object for any key not yet written. Each getter reads
 * the stored value, passing the matching default. Each setter writes one key and commits
 * synchronously. String setters first check the value against a fixed set of names; when it does
 * not match, they log and return without writing. Numeric getters turn stored names into day,
 * month or text size counts. Four per-tab stores are built lazily over the same file and handed
 * out by getTabSettings.
 */
package com.ixredex.base.view.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.util.PreferencesProvider;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.AppearancePreferences;
import com.ixredex.base.view.settings.ConnectorPreferences;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.PreferenceStore;
import com.ixredex.base.view.settings.ReminderPreferences;
import com.ixredex.base.view.settings.VisibilityPreferences;
import com.ixredex.base.view.settings.VisibilityState;
import com.ixredex.base.view.settings.WidgetSettings;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.common.location.Location;
import com.ixredex.common.location.LocationCodec;

import java.util.Arrays;
import java.util.TimeZone;

public class AppPreferences implements MutableWidgetSettings {

	private static final Logger LOG = Logs.getLogger(AppPreferences.class);

	/**
	 * Consulted on every read whose key is absent. Defaults are never written into the
	 * preferences.
	 */
	protected final WidgetSettings defaults;
	/**
	 * Shared by all keys of this class and by the four tab stores built from it.
	 */
	protected final SharedPreferences sharedPreferences;
	/**
	 * Resolves key names from string resources and reaches the application's feature flags.
	 */
	protected final Context context;

	/**
	 * Each tab store stays null until its getter first runs, then is reused for the life of this
	 * object.
	 */
	protected AppearancePreferences summaryPreferences = null;
	protected ConnectorPreferences calendarPreferences = null;
	protected ReminderPreferences birthdayPreferences = null;
	protected VisibilityPreferences facebookPreferences = null;

	/**
	 * The preferences file is chosen once here from the widget id and never changes afterwards.
	 */
	public AppPreferences(final int appWidgetId, final WidgetSettings defaults, final Context context) {
		this.defaults = defaults;
		this.sharedPreferences = new PreferencesProvider().getViewConfigPreferences(appWidgetId, context);
		this.context = context;
	}

	@Override
	public WidgetTab getActiveTab() {
		// The tab is stored by numeric id. The fallback is the default active tab's id, not the
		// tab itself.
		return WidgetTab.fromId(sharedPreferences.getInt(context.getString(R.string.key_active_tab), defaults
				.getActiveTab().getId()));
	}

	@Override
	public void setActiveTab(final WidgetTab activeTab) {
		// Stores the tab's numeric id, which getActiveTab turns back into a tab. No check is made
		// that the tab is visible.
		sharedPreferences.edit().putInt(context.getString(R.string.key_active_tab), activeTab.getId()).commit();
	}

	@Override
	public AppearancePreferences getAppearancePreferences() {
		// Each store receives the shared preferences, the context and its own name string, and is
		// built on first use only.
		if (summaryPreferences == null) summaryPreferences = new LoggingHeaderExpansion(sharedPreferences, context, "summary");
		return summaryPreferences;
	}

	@Override
	public ConnectorPreferences getConnectorPreferences() {
		if (calendarPreferences == null) calendarPreferences = new PrefsHeaderExpansion(sharedPreferences, context, "calendar");
		return calendarPreferences;
	}

	public ReminderPreferences getBirthdayPreferences() {
		if (birthdayPreferences == null) birthdayPreferences = new AlwaysExpandedStore(sharedPreferences, context, "birthday");
		return birthdayPreferences;
	}

	@Override
	public VisibilityPreferences getVisibilityPreferences() {
		if (facebookPreferences == null) facebookPreferences = new PrefsHeaderExpansionStore(sharedPreferences, context, "facebook");
		return facebookPreferences;
	}

	@Override
	public PreferenceStore getTabSettings(final WidgetTab tab) {
		final PreferenceStore store;
		// Maps each of the four tabs to its lazily built store. Any other value, including null,
		// throws IllegalArgumentException.
		if (tab == WidgetTab.SUMMARY) {
			store = getAppearancePreferences();
		} else if (tab == WidgetTab.BIRTHDAY) {
			store = getBirthdayPreferences();
		} else if (tab == WidgetTab.CALENDAR) {
			store = getConnectorPreferences();
		} else if (tab == WidgetTab.FACEBOOK) {
			store = getVisibilityPreferences();
		} else {
			throw new IllegalArgumentException("Invalid tab [" + tab + "]");
		}
		return store;
	}

	@Override
	public String getClickAction() {
		return sharedPreferences.getString(context.getString(R.string.key_calendar_item_click_action), defaults.getClickAction());
	}

	@Override
	public void setClickAction(final String action) {
		// Only the VIEW and EDIT intent actions are accepted. Anything else, null included, is
		// logged and not stored.
		if (!"android.intent.action.VIEW".equals(action) && !"android.intent.action.EDIT".equals(action)) {
			LOG.error("setCalendarItemClickAction() invalid action: '{}', ignoring it", action);
			return;
		}
		sharedPreferences.edit().putString(context.getString(R.string.key_calendar_item_click_action), action).commit();
	}

	@Override
	public String getContactClickAction() {
		return sharedPreferences.getString(context.getString(R.string.key_contact_item_click_action), defaults.getContactClickAction());
	}

	@Override
	public int getFontSizeSp() {
		final String fontSize = getFontSize();

		// Starts from the small size, so "small", a missing value or any unknown name all yield
		// text_size_small. For example, "large" yields text_size_large.
		int result = context.getResources().getInteger(R.integer.text_size_small);
		if ("medium".equals(fontSize)) {
			result = context.getResources().getInteger(R.integer.text_size_medium);
		} else if ("large".equals(fontSize)) {
			result = context.getResources().getInteger(R.integer.text_size_large);
		}
		return result;
	}

	@Override
	public String getFontSize() {
		return sharedPreferences.getString(context.getString(R.string.key_font_size_name), defaults.getFontSize());
	}

	@Override
	public void setFontSize(final String fontSize) {
		// Accepts exactly the three names that getFontSizeSp distinguishes; other values leave the
		// stored size unchanged.
		if (!"small".equals(fontSize) && !"medium".equals(fontSize) && !"large".equals(fontSize)) {
			LOG.error("setTextSizeName() invalid value: '{}', ignoring it", fontSize);
			return;
		}
		sharedPreferences.edit().putString(context.getString(R.string.key_font_size_name), fontSize).commit();
	}

	@Override
	public int getBirthdayPeriodDays() {
		final String showAhead = getBirthdayPeriod();
		// -1 is the result for "off" and for any name not matched below. For example, "7d" gives 7
		// and "off" gives -1.
		int result = -1;

		if ("1d".equals(showAhead)) {
			result = 1;
		} else if ("2d".equals(showAhead)) {
			result = 2;
		} else if ("3d".equals(showAhead)) {
			result = 3;
		} else if ("7d".equals(showAhead)) {
			result = 7;
		}

		return result;
	}

	@Override
	public int getEventRangeMonths() {
		final String showAhead = getEventRange();

		// 12 covers "12m" and any unrecognised name. For example, "6m" yields 6 and "5m" yields
		// 12.
		int result = 12;

		if ("1m".equals(showAhead)) {
			result = 1;
		} else if ("3m".equals(showAhead)) {
			result = 3;
		} else if ("6m".equals(showAhead)) {
			result = 6;
		} else if ("9m".equals(showAhead)) {
			result = 9;
		}
		return result;
	}

	@Override
	public String getEventRange() {
		return sharedPreferences.getString(context.getString(R.string.key_calendar_events_show_ahead_period), defaults.getEventRange());
	}

	@Override
	public void setEventRange(final String showAheadName) {
		// The accepted names are exactly the ones getEventRangeMonths maps, so a stored value always has a
		// month count.
		if (!"1m".equals(showAheadName) && !"3m".equals(showAheadName) && !"6m".equals(showAheadName) &&
				!"9m".equals(showAheadName) && !"12m".equals(showAheadName)) {
			LOG.error("setCalendarEventsShowAheadPeriodName() invalid value: '{}', ignoring it", showAheadName);
			return;
		}
		sharedPreferences.edit().putString(context.getString(R.string.key_calendar_events_show_ahead_period), showAheadName).commit();
	}

	@Override
	public String getNameFormat() {
		return sharedPreferences.getString(context.getString(R.string.key_display_name_format), defaults.getNameFormat());
	}

	@Override
	public void setNameFormat(final String displayNameFormat) {
		// Only the two name orderings are stored; other values leave the previous setting
		// unchanged.
		if (!"firstLast".equals(displayNameFormat) && !"lastFirst".equals(displayNameFormat)) {
			LOG.error("setDisplayNameFormat() invalid value: '{}', ignoring it", displayNameFormat);
			return;
		}
		sharedPreferences.edit().putString(context.getString(R.string.key_display_name_format), displayNameFormat).commit();
	}

	@Override
	public String getBirthdayPeriod() {
		return sharedPreferences.getString(context.getString(R.string.key_birthday_show_ahead_notification), defaults.getBirthdayPeriod());
	}

	@Override
	public void setBirthdayPeriod(String showAheadName) {
		// "off" is accepted here and read back as -1 by getBirthdayPeriodDays.
		if (!"off".equals(showAheadName) && !"1d".equals(showAheadName) && !"2d".equals(showAheadName) &&
				!"3d".equals(showAheadName) && !"7d".equals(showAheadName)) {
			LOG.error("setBirthdayShowAheadPeriodName() invalid name: '{}', ignoring it", showAheadName);
			return;
		}
		sharedPreferences.edit().putString(context.getString(R.string.key_birthday_show_ahead_notification), showAheadName).commit();
	}

	@Override
	public boolean isBirthdayEnabled() {
		return sharedPreferences.getBoolean(context.getString(R.string.key_birthday_notification_enabled), defaults.isBirthdayEnabled());
	}

	@Override
	public void setBirthdayEnabled(boolean isBirthdayEnabled) {
		sharedPreferences.edit().putBoolean(context.getString(R.string.key_birthday_notification_enabled),
				isBirthdayEnabled).commit();
	}

	@Override
	public boolean isWeekNumberShown() {
		return sharedPreferences.getBoolean(context.getString(R.string.key_business_week_displayed_in_grouping_header),
				defaults.isWeekNumberShown());
	}

	@Override
	public boolean isTopBarEnabled() {
		return sharedPreferences.getBoolean(context.getString(R.string.key_top_bar_visible),
				defaults.isTopBarEnabled());
	}

	@Override
	public void setTopBarEnabled(boolean enabled) {
		sharedPreferences.edit().putBoolean(context.getString(R.string.key_top_bar_visible), enabled).commit();
	}

	@Override
	public boolean isWeatherInTopBar() {
		// The stored flag counts only while the WEATHER feature is enabled. With it off, this
		// returns false whatever was saved, though setWeatherInTopBar still writes the value.
		return getFeatureSet().isEnabled("WEATHER") && 
				sharedPreferences.getBoolean(context.getString(R.string.key_top_bar_weather_visible),
				defaults.isWeatherInTopBar());
	}

	@Override
	public void setWeatherInTopBar(boolean weatherEnabled) {
		sharedPreferences.edit().putBoolean(context.getString(R.string.key_top_bar_weather_visible), weatherEnabled).commit();
	}

	@Override
	public boolean isSecondClockShown() {
		return sharedPreferences.getBoolean(context.getString(R.string.key_top_bar_secondary_clock_visible),
				defaults.isSecondClockShown());
	}

	@Override
	public void setSecondClockShown(boolean shown) {
		sharedPreferences.edit().putBoolean(context.getString(R.string.key_top_bar_secondary_clock_visible), shown).commit();
	}

	@Override
	public String getTimeZoneId() {
		return sharedPreferences.getString(context.getString(R.string.key_secondary_timezone_id), defaults.getTimeZoneId());
	}

	@Override
	public void setTimeZoneId(final String timeZoneId) {
		// NO_TIMEZONE_ID is let through as the value for no second zone. Any other id must be one
		// that TimeZone lists, checked by building the full id list on every call.
		if (!"NO_TIMEZONE_ID".equals(timeZoneId) && !Arrays.asList(TimeZone.getAvailableIDs()).contains(timeZoneId)) {
			LOG.error("setSecondaryTimeZoneId() invalid value: '{}', ignoring it", timeZoneId);
			return;
		}

		sharedPreferences.edit().putString(context.getString(R.string.key_secondary_timezone_id), timeZoneId).commit();
	}

	@Override
	public boolean isHeaderWeatherShown() {
		return sharedPreferences.getBoolean(context.getString(R.string.key_header_weather_visible), defaults.isHeaderWeatherShown());
	}

	@Override
	public void setHeaderWeatherShown(boolean shown) {
		sharedPreferences.edit().putBoolean(context.getString(R.string.key_header_weather_visible), shown).commit();
	}

	@Override
	public boolean isFacebookEventShown() {
		// Returns false while isFacebookConnected is false, whatever choice was stored; the stored
		// choice applies again once connected.
		return isFacebookConnected()
				&& sharedPreferences.getBoolean(context.getString(R.string.key_all_in_one_facebook_event_visible),
						defaults.isFacebookEventShown());
	}

	@Override
	public void setFacebookEventShown(boolean shown) {
		sharedPreferences.edit().putBoolean(context.getString(R.string.key_all_in_one_facebook_event_visible), shown).commit();
	}

	@Override
	public boolean isCalendarVisible(final String calendarDisplayName) {
		// The display name itself is the key, with no prefix, and the default is asked for per
		// calendar name.
		return sharedPreferences.getBoolean(calendarDisplayName, defaults.isCalendarVisible(calendarDisplayName));
	}

	@Override
	public void setCalendarVisible(final String calendarDisplayName, final boolean visible) {
		sharedPreferences.edit().putBoolean(calendarDisplayName, visible).commit();
	}

	@Override
	public Location getWeatherLocation() {
		Location result = null;
		// A null default separates an unset location from a stored one.
		final String encodedValue = sharedPreferences.getString(context.getString(R.string.key_manual_weather_location), null);
		if (encodedValue != null) {
			try {
				// A value that fails to decode with IllegalStateException is logged and treated as
				// unset, so callers get null instead of an exception.
				result = LocationCodec.decode(encodedValue);
			} catch (final IllegalStateException e) {
				LOG.debug("getManualWeatherLocation() ", e);
			}
		}
		return result;
	}

	@Override
	public void setWeatherLocation(final Location location) {
		if (location == null) {
			// Null removes the key, so getWeatherLocation then returns null.
			sharedPreferences.edit().remove(context.getString(R.string.key_manual_weather_location)).commit();
		} else {
			final String encodedLocation = LocationCodec.encode(location);
			sharedPreferences.edit().putString(context.getString(R.string.key_manual_weather_location), encodedLocation).commit();
		}
	}

	@Override
	public void setTabVisible(final WidgetTab tab, final boolean enabled) {
		// Visibility is written before the active tab is checked. Hiding the active tab makes
		// SUMMARY active. These are two separate commits, not one atomic change.
		sharedPreferences.edit().putBoolean(getTabVisibleKey(tab), enabled).commit();
		if (!enabled && getActiveTab() == tab) setActiveTab(WidgetTab.SUMMARY);
	}

	@Override
	public boolean isTabVisible(final WidgetTab tab) {
		// Each tab's visibility has its own key, built by getTabVisibleKey.
		return sharedPreferences.getBoolean(getTabVisibleKey(tab), defaults.isTabVisible(tab));
	}

	@Override
	public int getTabCount() {
		// Counts the four known tabs one by one. For example, with only SUMMARY and CALENDAR
		// visible the result is 2, and with none visible it is 0.
		int result = 0;
		if (isTabVisible(WidgetTab.SUMMARY)) result++;
		if (isTabVisible(WidgetTab.CALENDAR)) result++;
		if (isTabVisible(WidgetTab.BIRTHDAY)) result++;
		if (isTabVisible(WidgetTab.FACEBOOK)) result++;
		return result;
	}

	private String getTabVisibleKey(final WidgetTab tab) {
		// Appends the tab's string form to the resource key, giving one key per tab.
		return context.getString(R.string.key_tab_visible) + tab;
	}

	@Override
	public void setFacebookConnected(boolean connected) {
		// This flag gates isFacebookEventShown.
		sharedPreferences.edit().putBoolean(context.getString(R.string.key_facebook_enablement), connected).commit();
	}

	@Override
	public boolean isFacebookConnected() {
		return sharedPreferences.getBoolean(context.getString(R.string.key_facebook_enablement), defaults.isFacebookConnected());
	}

	@Override
	public void setEventLocationShown(boolean shown) {
		sharedPreferences.edit().putBoolean(context.getString(R.string.key_event_location_visible), shown).commit();
	}

	@Override
	public boolean isEventLocationShown() {
		return sharedPreferences.getBoolean(context.getString(R.string.key_event_location_visible), defaults
				.isEventLocationShown());
	}

	@Override
	public void setVisibility(final VisibilityState visibilityState) {
		// Saved as the state's numeric code and turned back into a state with
		// VisibilityState.fromCode when read.
		sharedPreferences.edit().putInt(context.getString(R.string.key_passed_todays_event_status),
				visibilityState.getCode()).commit();
	}

	@Override
	public VisibilityState getVisibility() {
		return VisibilityState.fromCode(sharedPreferences.getInt(context.getString(
				R.string.key_passed_todays_event_status), defaults.getVisibility().getCode()));
	}

	private FeatureFlags getFeatureSet() {
		// Requires the application context to be an AgendaApplication; any other type makes the
		// cast throw ClassCastException.
		return ((AgendaApplication) context.getApplicationContext()).getFeatureFlags();
	}
}
