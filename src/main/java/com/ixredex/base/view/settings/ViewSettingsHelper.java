/*
 * Static helpers around widget and view settings. They detect changes between live settings and
 * snapshots, look up labels for stored keys, and build calendar keys from device calendars. They
 * also switch a feature on across all widgets in bulk. Methods that reach feature flags or the UI
 * factory cast the application context to AgendaApplication, so those contexts must belong to it.
 * getWidgetChanges reads the device calendars on every call through getCalendarKeys and
 * buildCalendarKey, so its cost grows with the number of calendars.
 */
package com.ixredex.base.view.settings;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.connector.android.AndroidCalendarReader;
import com.ixredex.base.connector.android.CalendarInfo;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.preferences.AppPreferences;
import com.ixredex.base.view.preferences.DisplayPreferences;
import com.ixredex.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class ViewSettingsHelper {

    private static final Logger LOG = Logs.getLogger(ViewSettingsHelper.class);
    /**
     * Country codes for which the Celsius check answers false. The set is wrapped unmodifiable, so
     * the shared static set cannot change after class loading.
     */
    private static final Set<String> FAHRENHEIT_COUNTRIES;

    static {
        Set<String> fahrenheitCountries = new HashSet<String>();
        fahrenheitCountries.add("US");
        fahrenheitCountries.add("PW");
        fahrenheitCountries.add("BZ");
        FAHRENHEIT_COUNTRIES = Collections.unmodifiableSet(fahrenheitCountries);
    }

    /**
     * Static-only helper; the private constructor blocks instantiation.
     */
    private ViewSettingsHelper() {
    }

    /**
     * Joins prefix, account, separator and calendar id; for example, account "a" and id 5 give
     * <prefix>a<separator>5. getCalendarKeys passes the account name as accountId, and
     * getWidgetChanges looks up visibility with these keys.
     */
    public static String buildCalendarKey(Context context, String accountId, long calendarId) {
        Resources res = context.getResources();
        return res.getString(R.string.key_android_prefix) + accountId + res.getString(R.string.key_android_separator) + calendarId;
    }

    /**
     * Compares the time format, temperature unit and three connector ids; the partial-update flag
     * is not compared. The live time format and temperature unit must be non-null, since equals is
     * called on them. Returns an empty set when nothing differs.
     */
    public static Set<ChangeType> getSettingsChanges(MutableViewSettings viewSettings, ViewSettingsSnapshot viewSettingsSnapshot) {
        Set<ChangeType> result = new HashSet<ChangeType>();
        if (!viewSettings.getTimeFormat().equals(viewSettingsSnapshot.getTimeFormat())
                || !viewSettings.getTemperatureUnit().equals(viewSettingsSnapshot.getTemperatureUnit())) {
            result.add(ChangeType.VIEW_APPEARANCE);
        }
        // connector changes
        if (viewSettings.getFacebookConnectorId() != viewSettingsSnapshot.getFacebookConnectorId()) {
            result.add(ChangeType.FACEBOOK_CONNECTOR);
        }
        if (viewSettings.getWeatherConnectorId() != viewSettingsSnapshot.getWeatherConnectorId()) {
            result.add(ChangeType.WEATHER_CONNECTOR);
        }
        if (viewSettings.getAndroidConnectorId() != viewSettingsSnapshot.getAndroidConnectorId()) {
            result.add(ChangeType.ANDROID_CONNECTOR);
        }
        return result;
    }

    /**
     * Each group of compared values adds its ChangeType values to one HashSet, so a type found by
     * several checks appears once, and an empty set means no difference. The string and visibility
     * getters on widgetSettings must be non-null, because equals is called on them.
     */
    public static Set<ChangeType> getWidgetChanges(MutableWidgetSettings widgetSettings, SettingsSnapshot settingsSnapshot, Context context) {
        Set<ChangeType> result = new HashSet<ChangeType>();
        // view appearance changes
        if (widgetSettings.isTopBarEnabled() != settingsSnapshot.isTopBarEnabled()
                || widgetSettings.isWeatherInTopBar() != settingsSnapshot.isWeatherInTopBar()
                || widgetSettings.isSecondClockShown() != settingsSnapshot.isSecondClockShown()
                || !widgetSettings.getVisibility().equals(settingsSnapshot.getVisibility())) {
            result.add(ChangeType.VIEW_APPEARANCE);
            result.add(ChangeType.VIEW_VISIBILITY);
        }
        // These text and display options mark only an appearance change.
        if (!widgetSettings.getFontSize().equals(settingsSnapshot.getFontSize())
                || !widgetSettings.getClickAction().equals(settingsSnapshot.getClickAction())
                || !widgetSettings.getNameFormat().equals(settingsSnapshot.getNameFormat())
                || !widgetSettings.getTimeZoneId().equals(settingsSnapshot.getTimeZoneId())
                || !widgetSettings.getBirthdayPeriod().equals(settingsSnapshot.getBirthdayPeriod())
                || widgetSettings.isBirthdayEnabled() != settingsSnapshot.isBirthdayEnabled()
                || widgetSettings.isHeaderWeatherShown() != settingsSnapshot.isHeaderWeatherShown()
                || widgetSettings.isFacebookEventShown() != settingsSnapshot.isFacebookEventShown()
                || widgetSettings.isEventLocationShown() != settingsSnapshot.isEventLocationShown()) {
            result.add(ChangeType.VIEW_APPEARANCE);
        }
        // fetch period changes
        if (!widgetSettings.getEventRange().equals(settingsSnapshot.getEventRange())) {
            // Only the event range maps to FETCH_PERIOD.
            result.add(ChangeType.FETCH_PERIOD);
        }
        // location changes
        if (!Strings.equal(widgetSettings.getWeatherLocation(), settingsSnapshot.getWeatherLocation())) {
            result.add(ChangeType.WEATHER_CONNECTOR);
        }
        // connection changes
        if (((AgendaApplication) context.getApplicationContext()).getFeatures().isEnabled("FACEBOOK") && widgetSettings.isFacebookConnected() != settingsSnapshot.isFacebookConnected()) {
            // Connection state is compared only while FACEBOOK is enabled, so with the flag off a
            // changed connection adds nothing.
            result.add(ChangeType.FACEBOOK_CONNECTOR);
        }

        // Only calendars currently on the device are compared; a key present only in the snapshot
        // is never checked. The loop stops at the first difference, since one is enough to add the
        // type.
        List<String> deviceCalendarIdList = getCalendarKeys(context);
        for (String calendarId : deviceCalendarIdList) {
            LOG.debug("getChanges() calendarId: {}", Strings.hideEmailDomain(calendarId));
            if (widgetSettings.isCalendarVisible(calendarId) != settingsSnapshot.isCalendarVisible(calendarId)) {
                LOG.debug("getChanges() visibility of calendarId {} differs", Strings.hideEmailDomain(calendarId));
                result.add(ChangeType.ANDROID_CONNECTOR);
                break;
            }
        }
        // checking view changes
        for (WidgetTab widgetTab : WidgetTab.values()) {
            if (widgetSettings.isTabVisible(widgetTab) != settingsSnapshot.isTabVisible(widgetTab)) {
                result.add(ChangeType.VIEW_APPEARANCE);
                result.add(ChangeType.VIEW_VISIBILITY);
                break;
            }
        }
        return result;
    }

    /**
     * Any value not matched falls to the week label, including "7d", null or an unknown string;
     * for example, "2d" gives the two-days label.
     */
    public static String getPeriodLabel(String period, Context context) {
        int labelId;
        if ("off".equals(period)) {
            labelId = R.string.off;
        } else if ("1d".equals(period)) {
            labelId = R.string.one_day;
        } else if ("2d".equals(period)) {
            labelId = R.string.two_days;
        } else if ("3d".equals(period)) {
            labelId = R.string.three_days;
        } else {
            labelId = R.string.week;
        }
        return context.getString(labelId);
    }

    /**
     * Matches the exact strings "farenheit" and "celcius". Anything else, such as "auto" from
     * DefaultViewSettings or null, gives the auto label.
     */
    public static String getTemperatureUnitLabel(String temperatureUnit, Context context) {
        int labelId;
        if ("farenheit".equals(temperatureUnit)) {
            labelId = R.string.fahrenheit;
        } else if ("celcius".equals(temperatureUnit)) {
            labelId = R.string.celsius;
        } else {
            labelId = R.string.auto;
        }
        return context.getString(labelId);
    }

    /**
     * Reads the default locale's country on each call, so a locale change is picked up at once.
     * Any country outside FAHRENHEIT_COUNTRIES gives true.
     */
    public static boolean isWeatherDegreeFormatCelsius() {
        String country = Locale.getDefault().getCountry();
        LOG.debug("isWeatherDegreeFormatCelcius() country: {}", country);
        return !FAHRENHEIT_COUNTRIES.contains(country);
    }

    /**
     * Lists keep the input order within each account, while the map's key order is unspecified. An
     * empty input yields an empty map, and a null account name groups under the null key.
     */
    public static Map<String, List<CalendarInfo>> groupByAccountName(List<CalendarInfo> calendarInfos) {
        Map<String, List<CalendarInfo>> map = new HashMap<String, List<CalendarInfo>>();
        for (CalendarInfo calendarInfo : calendarInfos) {
            List<CalendarInfo> accountCalendars = map.get(calendarInfo.getAccountName());
            if (accountCalendars == null) {
                accountCalendars = new ArrayList<CalendarInfo>();
                map.put(calendarInfo.getAccountName(), accountCalendars);
            }
            accountCalendars.add(calendarInfo);
        }
        return map;
    }

    /**
     * Reads every device calendar through AndroidCalendarReader on each call and turns each one
     * into a buildCalendarKey key, in reader order.
     */
    public static List<String> getCalendarKeys(Context context) {
        List<String> deviceCalendarIdList = new ArrayList<String>();
        List<CalendarInfo> calendarInfoList = new AndroidCalendarReader(context).readCalendars();
        for (CalendarInfo calendarInfo : calendarInfoList) {
            String calendarId = ViewSettingsHelper.buildCalendarKey(context, calendarInfo.getAccountName(), calendarInfo.getCalendarId());
            deviceCalendarIdList.add(calendarId);
        }
        return deviceCalendarIdList;
    }

    /**
     * Fetches each widget's settings from the UI factory and sets the event flag; unlike the
     * weather and top bar methods, no feature flag is checked here.
     */
    public static void enableFacebookEventForAll(Context context) {
        Collection<Integer> widgetIds = WidgetHelper.getWidgetIds(context);
        for (Integer widgetId : widgetIds) {
            AppPreferences widgetSettings = getWidgetSettings(widgetId, context);
            widgetSettings.setFacebookEventShown(true);
        }
    }

    /**
     * The header weather is shown for every widget, the top bar's weather only while TOP_BAR is
     * enabled.
     */
    public static void enableWeatherForAll(Context context) {
        // Flags are read once before the loop, so every widget sees the same TOP_BAR state.
        FeatureFlags features = ((AgendaApplication) context.getApplicationContext()).getFeatures();
        Collection<Integer> widgetIds = WidgetHelper.getWidgetIds(context);
        for (Integer widgetId : widgetIds) {
            MutableWidgetSettings widgetSettings = getWidgetSettings(widgetId, context);
            widgetSettings.setHeaderWeatherShown(true);
            if (features.isEnabled("TOP_BAR")) {
                widgetSettings.setWeatherInTopBar(true);
            }
        }
    }

    /**
     * Also shows the second clock, with the time zone from getTimeZoneId; the top bar's weather is
     * only shown while WEATHER is enabled.
     */
    public static void enableTopBarForAll(Context context) {
        // Flags are read once before the loop, so every widget sees the same WEATHER state.
        FeatureFlags features = ((AgendaApplication) context.getApplicationContext()).getFeatures();
        Collection<Integer> widgetIds = WidgetHelper.getWidgetIds(context);
        for (Integer widgetId : widgetIds) {
            MutableWidgetSettings widgetSettings = getWidgetSettings(widgetId, context);
            widgetSettings.setTopBarEnabled(true);
            widgetSettings.setSecondClockShown(true);
            // Every widget gets the same zone id, recomputed per widget from the device default.
            widgetSettings.setTimeZoneId(getTimeZoneId());
            if (features.isEnabled("WEATHER")) {
                widgetSettings.setWeatherInTopBar(true);
            }
        }
    }

    /**
     * Sets the same "7d" period that DefaultWidgetSettings reports when BIRTHDAY is on, then
     * enables birthdays; no flag is checked.
     */
    public static void enableBirthdaysForAll(Context context) {
        Collection<Integer> widgetIds = WidgetHelper.getWidgetIds(context);
        for (Integer widgetId : widgetIds) {
            MutableWidgetSettings widgetSettings = getWidgetSettings(widgetId, context);
            widgetSettings.setBirthdayPeriod("7d");
            widgetSettings.setBirthdayEnabled(true);
        }
    }

    /**
     * Returns New York's id unless that is already the device zone, in which case it returns
     * London's, so the result never equals the default id. Example: a default of Europe/Paris
     * gives America/New_York.
     */
    public static String getTimeZoneId() {
        TimeZone timeZone = TimeZone.getDefault();
        return "America/New_York".equals(timeZone.getID()) ? "Europe/London" : "America/New_York";
    }

    /**
     * Goes through the application's UI factory on every call. Elsewhere in this class the result
     * is also used as MutableWidgetSettings.
     */
    public static AppPreferences getWidgetSettings(int widgetId, Context context) {
        return ((AgendaApplication) context.getApplicationContext()).getUiFactory().createWidgetSettings(widgetId, context);
    }

    /**
     * Takes the same factory route as getWidgetSettings, but for display preferences.
     */
    public static DisplayPreferences getSettingsStore(Context context) {
        return ((AgendaApplication) context.getApplicationContext()).getUiFactory().createDisplayPreferences(context);
    }

    // true when weather is enabled and at least one widget has no location set
    public static boolean hasWeatherSource(AgendaApplication application) {
        // With WEATHER off the answer is false, and no widget settings are read.
        if (application.getFeatures().isEnabled("WEATHER")) {
            Collection<Integer> widgetIdList = WidgetHelper.getWidgetIds(application);
            for (Integer widgetId : widgetIdList) {
                AppPreferences widgetSettings = getWidgetSettings(widgetId, application);
                if (widgetSettings.getWeatherLocation() == null) {
                    return true;
                }
            }
            // Reached when there are no widgets or when every widget has a location.
            return false;
        } else {
            return false;
        }
    }

    /**
     * One hour (3,600,000 ms), whatever the settings.
     */
    public static long getUpdateIntervalMillis() {
        return DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Starts at 1, so SUMMARY is counted without being checked, then adds CALENDAR, BIRTHDAY and
     * FACEBOOK when each is visible; the result ranges from 1 to 4. Example: calendar visible,
     * birthday hidden and FACEBOOK unavailable gives 2.
     */
    public static int countVisibleTabs(MutableWidgetSettings widgetSettings, FeatureFlags features) {
        int result = 1;
        if (widgetSettings.isTabVisible(WidgetTab.CALENDAR)) {
            result++;
        }
        if (widgetSettings.isTabVisible(WidgetTab.BIRTHDAY)) {
            result++;
        }
        // FACEBOOK is gated by isAvailable here rather than the isEnabled check the other methods
        // make.
        if (features.isAvailable("FACEBOOK") && widgetSettings.isTabVisible(WidgetTab.FACEBOOK)) {
            result++;
        }
        return result;
    }
}
