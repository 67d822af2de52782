/*
 * Supplies fixed per-widget defaults. Several answers depend on the application feature flags
 * BIRTHDAY, TOP_BAR, WEATHER and FACEBOOK, which getFeatures fetches again on every call. The
 * remaining getters return literals or constants regardless of flags. The constructor's context
 * must have an AgendaApplication as its application context, or the first flag-driven getter fails
 * in getFeatures.
 */
package com.ixredex.base.view.settings;

import android.content.Context;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.common.location.Location;

public class DefaultWidgetSettings implements WidgetSettings {

    private final Context context;

    public DefaultWidgetSettings(Context context) {
        this.context = context;
    }

    @Override
    public WidgetTab getActiveTab() {
        return WidgetTab.SUMMARY;
    }

    @Override
    public String getClickAction() {
        return "android.intent.action.VIEW";
    }

    @Override
    public String getContactClickAction() {
        return "android.intent.action.VIEW";
    }

    @Override
    public String getFontSize() {
        return "small";
    }

    @Override
    public String getBirthdayPeriod() {
        // Example: with BIRTHDAY on this gives "7d", which ViewSettingsHelper.getPeriodLabel shows
        // as the week label; with BIRTHDAY off it gives "off".
        return getFeatures().isEnabled("BIRTHDAY") ? "7d" : "off";
    }

    @Override
    public String getEventRange() {
        return "3m";
    }

    @Override
    public boolean isWeekNumberShown() {
        return false;
    }

    @Override
    public boolean isBirthdayEnabled() {
        return getFeatures().isEnabled("BIRTHDAY");
    }

    @Override
    public String getNameFormat() {
        return "firstLast";
    }

    @Override
    public boolean isTopBarEnabled() {
        return getFeatures().isEnabled("TOP_BAR");
    }

    @Override
    public boolean isWeatherInTopBar() {
        FeatureFlags features = getFeatures();
        // Weather goes in the top bar only when both flags are on, so turning off either one hides
        // it.
        return features.isEnabled("WEATHER") && features.isEnabled("TOP_BAR");
    }

    @Override
    public boolean isSecondClockShown() {
        return getFeatures().isEnabled("TOP_BAR");
    }

    @Override
    public String getTimeZoneId() {
        // With TOP_BAR on, the id comes from ViewSettingsHelper.getTimeZoneId, which never matches
        // the device's default zone id; otherwise the literal marker string is returned.
        return getFeatures().isEnabled("TOP_BAR") ? ViewSettingsHelper.getTimeZoneId() : "NO_TIMEZONE_ID";
    }

    @Override
    public boolean isHeaderWeatherShown() {
        return getFeatures().isEnabled("WEATHER");
    }

    @Override
    public boolean isFacebookEventShown() {
        return getFeatures().isEnabled("FACEBOOK");
    }

    @Override
    public boolean isCalendarVisible(String calendarId) {
        return true;
    }

    @Override
    public Location getWeatherLocation() {
        // A null location is the case ViewSettingsHelper.hasWeatherSource looks for; while WEATHER
        // is enabled, any widget answering null makes it return true.
        return null;
    }

    @Override
    public boolean isTabVisible(WidgetTab widgetTab) {
        return true;
    }

    @Override
    public int getTabCount() {
        // Counts all four constants whatever isTabVisible says, unlike
        // ViewSettingsHelper.countVisibleTabs.
        return WidgetTab.values().length;
    }

    @Override
    public boolean isFacebookConnected() {
        return getFeatures().isEnabled("FACEBOOK");
    }

    @Override
    public boolean isEventLocationShown() {
        return true;
    }

    @Override
    public VisibilityState getVisibility() {
        return VisibilityState.VISIBLE;
    }

    private FeatureFlags getFeatures() {
        // Throws ClassCastException if the application context is not an AgendaApplication.
        return ((AgendaApplication) context.getApplicationContext()).getFeatures();
    }

}
