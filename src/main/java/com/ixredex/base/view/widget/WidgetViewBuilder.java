/*
 * Builds the Android RemoteViews trees for an agenda home-screen widget: a root with a left tab
 * strip and a right area holding an optional top bar, a list container and a controls bar, plus
 * the rows for list headers and events. createRootView lays out the skeleton, but only when it is
 * not a data update, and then always runs updateViews to set tab visibility, tab icons, clocks and
 * current weather. List rows come through buildModelElementView, which sends header elements and
 * event elements to separate builders. Those builders fill the common parts and leave the base row
 * layout and per-event extras to the abstract hooks a subclass implements. Icons are picked from
 * static lookup tables keyed by weather condition, digit value or the widget's font size string.
 */
package com.ixredex.base.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.weather.WeatherCondition;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.model.fae.AndroidCalendarEvent;
import com.ixredex.base.model.fae.CalendarEvent;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.model.fae.CurrentWeatherFact;
import com.ixredex.base.model.fae.EventType;
import com.ixredex.base.model.fae.FacebookCalendarEvent;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.model.AbstractEventElement;
import com.ixredex.base.view.model.CalendarEventElement;
import com.ixredex.base.view.model.ContactEventElement;
import com.ixredex.base.view.model.HeaderElement;
import com.ixredex.base.view.model.ModelElement;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.widget.GridSize;
import com.ixredex.model.CalendarDate;
import com.ixredex.common.location.LocationCodec;
import com.ixredex.common.util.parser.DateTimeUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Subclasses supply the list row layout, the base header view and the per-event styling hooks.
 * This class owns the widget skeleton, the tab strip, the top bar and how the content area
 * switches between views.
 */
public abstract class WidgetViewBuilder
{
    /**
     * One logger shared by every instance. Unexpected element or event types are reported through
     * it as errors rather than thrown.
     */
    private static final Logger log = Logs.getLogger(WidgetViewBuilder.class);

    /**
     * Identifies the widget whose pending intents this builder creates. The tab, configuration and
     * tab-switch intents all receive it.
     */
    protected final int appWidgetId;
    /**
     * Source of resources, strings, the current date, feature flags and the tab icon provider used
     * across the builders.
     */
    protected final AgendaApplication application;
    /**
     * Read once from the application in the constructor. Every RemoteViews created here is
     * inflated against this package.
     */
    protected final String packageName;
    /**
     * Package-private and final. It is reached through getPendingIntentFactory, and every click
     * target in the widget gets its intent from it.
     */
    final IntentFactory pendingIntentFactory;
    /**
     * Read from the application in the constructor. The "WEATHER" flag gates header weather and
     * the "FACEBOOK" flag gates the Facebook tab button.
     */
    private final FeatureFlags features;

    /**
     * Every view that can fill the content area. The show methods hide all of them and then make
     * one visible, so at most one stays visible after any of those calls.
     */
    private static final int[] contentViewIds = new int[]
    {
        R.id.widget_content_no_events_view,
        R.id.widget_content_facebook_view,
        R.id.widget_list_summary_view,
        R.id.widget_list_calendar_view,
        R.id.widget_list_birthday_view,
        R.id.widget_list_facebook_view,
    };

    /**
     * The four individual tab buttons, hidden as a group when the single popup tab button replaces
     * them.
     */
    private static final int[] tabButtonIds = new int[]
    {
        R.id.tab_button_summary,
        R.id.tab_button_calendar,
        R.id.tab_button_birthday,
        R.id.tab_button_facebook,
    };

    /**
     * Digit images for the first top-bar clock, indexed by digit value. Only indexes 0 to 9 exist,
     * so callers must pass a single decimal digit.
     */
    private static final int[] clock1DigitIds = new int[]
    {
        R.drawable.top_bar_clock1_number0,
        R.drawable.top_bar_clock1_number1,
        R.drawable.top_bar_clock1_number2,
        R.drawable.top_bar_clock1_number3,
        R.drawable.top_bar_clock1_number4,
        R.drawable.top_bar_clock1_number5,
        R.drawable.top_bar_clock1_number6,
        R.drawable.top_bar_clock1_number7,
        R.drawable.top_bar_clock1_number8,
        R.drawable.top_bar_clock1_number9,
    };

    /**
     * Digit images for the second top-bar clock, indexed the same way as the first clock's table.
     */
    private static final int[] clock2DigitIds = new int[]
    {
        R.drawable.top_bar_clock2_number0,
        R.drawable.top_bar_clock2_number1,
        R.drawable.top_bar_clock2_number2,
        R.drawable.top_bar_clock2_number3,
        R.drawable.top_bar_clock2_number4,
        R.drawable.top_bar_clock2_number5,
        R.drawable.top_bar_clock2_number6,
        R.drawable.top_bar_clock2_number7,
        R.drawable.top_bar_clock2_number8,
        R.drawable.top_bar_clock2_number9,
    };

    /**
     * Digit images for the top-bar temperature. updateTopBarWeather splits the absolute
     * temperature into hundreds, tens and units and indexes this table with each one.
     */
    private static final int[] weatherDigitIds = new int[]
    {
        R.drawable.top_bar_weather_number0,
        R.drawable.top_bar_weather_number1,
        R.drawable.top_bar_weather_number2,
        R.drawable.top_bar_weather_number3,
        R.drawable.top_bar_weather_number4,
        R.drawable.top_bar_weather_number5,
        R.drawable.top_bar_weather_number6,
        R.drawable.top_bar_weather_number7,
        R.drawable.top_bar_weather_number8,
        R.drawable.top_bar_weather_number9,
    };

    /**
     * Public table of ten calendar tab icons indexed by digit value, for use by other classes.
     */
    public static final int[] calendarActiveDigitIcons = new int[]
    {
        R.drawable.tab_icon_calendar_active_number0,
        R.drawable.tab_icon_calendar_active_number1,
        R.drawable.tab_icon_calendar_active_number2,
        R.drawable.tab_icon_calendar_active_number3,
        R.drawable.tab_icon_calendar_active_number4,
        R.drawable.tab_icon_calendar_active_number5,
        R.drawable.tab_icon_calendar_active_number6,
        R.drawable.tab_icon_calendar_active_number7,
        R.drawable.tab_icon_calendar_active_number8,
        R.drawable.tab_icon_calendar_active_number9,
    };

    /**
     * Passive counterpart of calendarActiveDigitIcons, also indexed by digit value.
     */
    public static final int[] calendarPassiveDigitIcons = new int[]
    {
        R.drawable.tab_icon_calendar_passive_number0,
        R.drawable.tab_icon_calendar_passive_number1,
        R.drawable.tab_icon_calendar_passive_number2,
        R.drawable.tab_icon_calendar_passive_number3,
        R.drawable.tab_icon_calendar_passive_number4,
        R.drawable.tab_icon_calendar_passive_number5,
        R.drawable.tab_icon_calendar_passive_number6,
        R.drawable.tab_icon_calendar_passive_number7,
        R.drawable.tab_icon_calendar_passive_number8,
        R.drawable.tab_icon_calendar_passive_number9,
    };

    /**
     * Condition to icon for the weather shown in list headers. No day or night variant is chosen
     * here.
     */
    private static final Map<WeatherCondition, Integer> smallWeatherIconByCondition = new HashMap<WeatherCondition, Integer>();

    /**
     * Top-bar icons for daytime hours. updateTopBarWeather picks this table or the night table
     * based on the current hour.
     */
    private static final Map<WeatherCondition, Integer> topBarDayWeatherIconByCondition = new HashMap<WeatherCondition, Integer>();
    /**
     * Night icons for the top bar. SUNNY maps to a clear-night image, and several cloudy variants
     * share the day image.
     */
    private static final Map<WeatherCondition, Integer> topBarNightWeatherIconByCondition = new HashMap<WeatherCondition, Integer>();

    /**
     * Fills the three weather icon tables. A condition missing from a table yields null on lookup,
     * and both callers then skip setting an icon.
     */
    static
    {
        smallWeatherIconByCondition.put(WeatherCondition.SUNNY, R.drawable.icon_small_weather_condition_sunny);
        smallWeatherIconByCondition.put(WeatherCondition.PARTLY_CLOUDY, R.drawable.icon_small_weather_condition_partly_cloudy_day);
        smallWeatherIconByCondition.put(WeatherCondition.CLOUDY, R.drawable.icon_small_weather_condition_cloudy);
        smallWeatherIconByCondition.put(WeatherCondition.RAIN, R.drawable.icon_small_weather_condition_rain_day);
        smallWeatherIconByCondition.put(WeatherCondition.CLOUDY_RAIN, R.drawable.icon_small_weather_condition_cloudy_rain);
        smallWeatherIconByCondition.put(WeatherCondition.THUNDERSTORM, R.drawable.icon_small_weather_condition_thunderstorm);
        smallWeatherIconByCondition.put(WeatherCondition.THUNDERSTORM_RAIN, R.drawable.icon_small_weather_condition_thunderstorm);
        smallWeatherIconByCondition.put(WeatherCondition.THUNDERSTORM_SNOW, R.drawable.icon_small_weather_condition_thunderstorm);
        smallWeatherIconByCondition.put(WeatherCondition.DRIZZLE, R.drawable.icon_small_weather_condition_drizzle_day);
        smallWeatherIconByCondition.put(WeatherCondition.CLOUDY_DRIZZLE, R.drawable.icon_small_weather_condition_cloudy_drizzle);
        smallWeatherIconByCondition.put(WeatherCondition.MIST, R.drawable.icon_small_weather_condition_mist);
        smallWeatherIconByCondition.put(WeatherCondition.SLEET, R.drawable.icon_small_weather_condition_sleet_day);
        smallWeatherIconByCondition.put(WeatherCondition.CLOUDY_SLEET, R.drawable.icon_small_weather_condition_cloudy_sleet);
        smallWeatherIconByCondition.put(WeatherCondition.SNOW, R.drawable.icon_small_weather_condition_snow_day);
        smallWeatherIconByCondition.put(WeatherCondition.CLOUDY_SNOW, R.drawable.icon_small_weather_condition_cloudy_snow);
        smallWeatherIconByCondition.put(WeatherCondition.LIGHT_SNOW, R.drawable.icon_small_weather_condition_light_snow_day);
        smallWeatherIconByCondition.put(WeatherCondition.CLOUDY_LIGHT_SNOW, R.drawable.icon_small_weather_condition_cloudy_light_snow);
        smallWeatherIconByCondition.put(WeatherCondition.FOG, R.drawable.icon_small_weather_condition_fog);

        topBarDayWeatherIconByCondition.put(WeatherCondition.SUNNY, R.drawable.top_bar_weather_condition_sunny);
        topBarDayWeatherIconByCondition.put(WeatherCondition.PARTLY_CLOUDY, R.drawable.top_bar_weather_condition_partial_cloudy_day);
        topBarDayWeatherIconByCondition.put(WeatherCondition.CLOUDY, R.drawable.top_bar_weather_condition_cloudy);
        topBarDayWeatherIconByCondition.put(WeatherCondition.RAIN, R.drawable.top_bar_weather_condition_rain_day);
        topBarDayWeatherIconByCondition.put(WeatherCondition.CLOUDY_RAIN, R.drawable.top_bar_weather_condition_cloudy_rain);
        topBarDayWeatherIconByCondition.put(WeatherCondition.THUNDERSTORM, R.drawable.top_bar_weather_condition_thunderstorm_day);
        topBarDayWeatherIconByCondition.put(WeatherCondition.THUNDERSTORM_RAIN, R.drawable.top_bar_weather_condition_thunderstorm_rain_day);
        topBarDayWeatherIconByCondition.put(WeatherCondition.THUNDERSTORM_SNOW, R.drawable.top_bar_weather_condition_thunderstorm_snow_day);
        topBarDayWeatherIconByCondition.put(WeatherCondition.DRIZZLE, R.drawable.top_bar_weather_condition_drizzle_day);
        topBarDayWeatherIconByCondition.put(WeatherCondition.CLOUDY_DRIZZLE, R.drawable.top_bar_weather_condition_cloudy_drizzle);
        topBarDayWeatherIconByCondition.put(WeatherCondition.MIST, R.drawable.top_bar_weather_condition_mist);
        topBarDayWeatherIconByCondition.put(WeatherCondition.SLEET, R.drawable.top_bar_weather_condition_sleet_day);
        topBarDayWeatherIconByCondition.put(WeatherCondition.CLOUDY_SLEET, R.drawable.top_bar_weather_condition_clody_sleet);
        topBarDayWeatherIconByCondition.put(WeatherCondition.SNOW, R.drawable.top_bar_weather_condition_snow_day);
        topBarDayWeatherIconByCondition.put(WeatherCondition.CLOUDY_SNOW, R.drawable.top_bar_weather_condition_cloudy_snow);
        topBarDayWeatherIconByCondition.put(WeatherCondition.LIGHT_SNOW, R.drawable.top_bar_weather_condition_light_snow_day);
        topBarDayWeatherIconByCondition.put(WeatherCondition.CLOUDY_LIGHT_SNOW, R.drawable.top_bar_weather_condition_cloudy_light_snow);
        topBarDayWeatherIconByCondition.put(WeatherCondition.FOG, R.drawable.top_bar_weather_condition_fog);

        topBarNightWeatherIconByCondition.put(WeatherCondition.SUNNY, R.drawable.top_bar_weather_condition_clear_night);
        topBarNightWeatherIconByCondition.put(WeatherCondition.PARTLY_CLOUDY, R.drawable.top_bar_weather_condition_partial_cloudy_night);
        topBarNightWeatherIconByCondition.put(WeatherCondition.CLOUDY, R.drawable.top_bar_weather_condition_cloudy);
        topBarNightWeatherIconByCondition.put(WeatherCondition.RAIN, R.drawable.top_bar_weather_condition_rain_night);
        topBarNightWeatherIconByCondition.put(WeatherCondition.CLOUDY_RAIN, R.drawable.top_bar_weather_condition_cloudy_rain);
        topBarNightWeatherIconByCondition.put(WeatherCondition.THUNDERSTORM, R.drawable.top_bar_weather_condition_thunderstorm_night);
        topBarNightWeatherIconByCondition.put(WeatherCondition.THUNDERSTORM_RAIN, R.drawable.top_bar_weather_condition_thunderstorm_rain_night);
        topBarNightWeatherIconByCondition.put(WeatherCondition.THUNDERSTORM_SNOW, R.drawable.top_bar_weather_condition_thunderstorm_snow_night);
        topBarNightWeatherIconByCondition.put(WeatherCondition.DRIZZLE, R.drawable.top_bar_weather_condition_drizzle_night);
        topBarNightWeatherIconByCondition.put(WeatherCondition.CLOUDY_DRIZZLE, R.drawable.top_bar_weather_condition_cloudy_drizzle);
        topBarNightWeatherIconByCondition.put(WeatherCondition.MIST, R.drawable.top_bar_weather_condition_mist);
        topBarNightWeatherIconByCondition.put(WeatherCondition.SLEET, R.drawable.top_bar_weather_condition_sleet_night);
        topBarNightWeatherIconByCondition.put(WeatherCondition.CLOUDY_SLEET, R.drawable.top_bar_weather_condition_clody_sleet);
        topBarNightWeatherIconByCondition.put(WeatherCondition.SNOW, R.drawable.top_bar_weather_condition_snow_night);
        topBarNightWeatherIconByCondition.put(WeatherCondition.CLOUDY_SNOW, R.drawable.top_bar_weather_condition_cloudy_snow);
        topBarNightWeatherIconByCondition.put(WeatherCondition.LIGHT_SNOW, R.drawable.top_bar_weather_condition_light_snow_night);
        topBarNightWeatherIconByCondition.put(WeatherCondition.CLOUDY_LIGHT_SNOW, R.drawable.top_bar_weather_condition_cloudy_light_snow);
        topBarNightWeatherIconByCondition.put(WeatherCondition.FOG, R.drawable.top_bar_weather_condition_fog);
    }

    /**
     * Font-size keyed icon tables for event markers and header status images, assigned once in the
     * static block below.
     */
    private static final Map<String, Integer> alertIconsBySize, anniversaryIconsBySize, birthdayIconsBySize, allDayIconsBySize, otherIconsBySize, customIconsBySize;
    /**
     * Each lookup in these tables is unboxed straight into an int, so the widget's font size
     * string must be one of the keys that createSizeMap produced.
     */
    private static final Map<String, Integer> collapseIconsBySize, expandIconsBySize, facebookIconsBySize, emptyIconsBySize, recurringIconsBySize, todayIconsBySize;

    /**
     * Each table holds the small, medium and large drawable of one icon, passed to createSizeMap
     * in that order.
     */
    static
    {
        alertIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_alert_small, R.drawable.icon_small_alert_medium, R.drawable.icon_small_alert_large);
        anniversaryIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_anniversary_small, R.drawable.icon_small_anniversary_medium,
                R.drawable.icon_small_anniversary_large);
        birthdayIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_birthday_small, R.drawable.icon_small_birthday_medium,
                R.drawable.icon_small_birthday_large);
        allDayIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_all_day_small, R.drawable.icon_small_all_day_medium,
                R.drawable.icon_small_all_day_large);
        otherIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_other_small, R.drawable.icon_small_other_medium, R.drawable.icon_small_other_large);
        customIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_custom_small, R.drawable.icon_small_custom_medium, R.drawable.icon_small_custom_large);
        collapseIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_collapse_small, R.drawable.icon_small_collapse_medium,
                R.drawable.icon_small_collapse_large);
        expandIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_expand_small, R.drawable.icon_small_expand_medium, R.drawable.icon_small_expand_large);
        facebookIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_facebook_small, R.drawable.icon_small_facebook_medium,
                R.drawable.icon_small_facebook_large);
        emptyIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_empty_small, R.drawable.icon_small_empty_medium, R.drawable.icon_small_empty_large);
        recurringIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_recurring_small, R.drawable.icon_small_recurring_medium,
                R.drawable.icon_small_recurring_large);
        todayIconsBySize = EventTextHelper.createSizeMap(R.drawable.icon_small_today_small, R.drawable.icon_small_today_medium, R.drawable.icon_small_today_large);
    }

    /**
     * Keeps the widget id and application, and caches the feature flags and package name. All
     * builder methods read these fields, and none of them change after construction.
     */
    protected WidgetViewBuilder(final int appWidgetId, final AgendaApplication context,
        final IntentFactory pendingIntentFactory)
    {
        this.appWidgetId = appWidgetId;
        this.application = context;
        this.features = context.getFeatureFlags();
        this.packageName = context.getPackageName();
        this.pendingIntentFactory = pendingIntentFactory;
    }

    /**
     * Chooses the row builder from the event type, not from the element's class. The casts assume
     * a contact-type event arrives in a ContactEventElement and a CALENDAR event in a
     * CalendarEventElement; any other pairing throws ClassCastException.
     */
    protected RemoteViews buildEventView(final AbstractEventElement element, final MutableWidgetSettings widgetSettings,
        final MutableViewSettings viewSettings, final Map<String, Integer> calendarIndexByName)
    {
        RemoteViews result = null;

        final EventType type = element.getEvent().getType();

        // Any type in dateEventTypes, such as birthdays or anniversaries, is drawn as a contact
        // row.
        if (EventTextHelper.dateEventTypes.contains(type))
        {
            result = buildContactEventView((ContactEventElement)element, widgetSettings, viewSettings);
        }
        else if (EventType.CALENDAR == type)
        {
            result = buildCalendarEventView((CalendarEventElement)element, widgetSettings, viewSettings, calendarIndexByName);
        }
        else
        {
            // An unsupported type is logged with a stack trace and the method returns null.
            // Callers must handle a missing row.
            log.error("buildEventView() ", new RuntimeException("unexpected event type: " + type));
        }

        return result;
    }

    /**
     * Starts from the subclass's base header and then layers weather, today marker, expand status
     * image, text and subclass styling on top. Weather only appears when the element has weather,
     * the widget shows header weather and the "WEATHER" feature is enabled.
     */
    protected RemoteViews buildHeaderView(final HeaderElement element, final MutableWidgetSettings widgetSettings, MutableViewSettings viewSettings)
    {
        // Calls the abstract overload that takes feature flags. It is different from this method,
        // which takes view settings.
        final RemoteViews result = buildHeaderView(element, widgetSettings, features);

        if (element.getWeather() != null && widgetSettings.isHeaderWeatherShown() && features.isEnabled("WEATHER"))
        {
            // Integer.MIN_VALUE marks a missing temperature. Both bounds must be present to show
            // numbers; otherwise the placeholder branch runs.
            if (element.getWeather().getMinTemperature() != Integer.MIN_VALUE && element.getWeather().getMaxTemperature() != Integer.MIN_VALUE)
            {
                int high = element.getWeather().getMaxTemperature();
                int low = element.getWeather().getMinTemperature();

                // Temperatures arrive in Celsius and are converted only when the user prefers
                // Fahrenheit.
                if (!viewSettings.isCelsius())
                {
                    high = LocationCodec.celsiusToFahrenheit(high);
                    low = LocationCodec.celsiusToFahrenheit(low);
                }

                // High first, then low. For example, a max of 21 and a min of 12 render as
                // "21°/12°".
                result.setTextViewText(R.id.list_header_weather_temperature, high + "\u00B0/" + low + "\u00B0");

                // A condition without an entry in the small icon table leaves the condition
                // container untouched while the temperature text still updates.
                final Integer iconValue = smallWeatherIconByCondition.get(element.getWeather().getCondition());

                if (iconValue != null)
                {
                    // The condition layout is sized to match the font size, so the icon scales
                    // with the text.
                    final int layoutId = getWeatherConditionLayout(widgetSettings);

                    final RemoteViews weatherConditionView = new RemoteViews(packageName, layoutId);

                    weatherConditionView.setImageViewResource(R.id.list_header_weather_condition, iconValue);

                    // Emptying the container before adding stops icons from piling up when the
                    // same view tree receives the header again.
                    result.removeAllViews(R.id.list_header_weather_condition_container);

                    result.addView(R.id.list_header_weather_condition_container, weatherConditionView);
                }
            }
            else
            {
                // Dashes keep the slot's shape when either bound is missing. The condition icon is
                // removed so it cannot show an old condition.
                result.setTextViewText(R.id.list_header_weather_temperature, "--\u00B0/--\u00B0");

                result.removeAllViews(R.id.list_header_weather_condition_container);
            }

            // Applied in both branches so the placeholder text matches the size of real
            // temperatures.
            applyTextSize(result, R.id.list_header_weather_temperature, widgetSettings);
        }

        // Compares only the calendar date, so a header for any time on today's date shows the
        // today marker.
        if (!DateTimeUtils.isSameDate(application.getCurrentDate(), element.getDate()))
        {
            // GONE rather than INVISIBLE, so a non-today header does not keep the marker's space.
            result.setViewVisibility(R.id.list_header_today_maker_view, View.GONE);
        }
        else
        {
            result.setViewVisibility(R.id.list_header_today_maker_view, View.VISIBLE);

            result.setImageViewResource(R.id.list_header_today_maker_view, todayIconsBySize.get(widgetSettings.getFontSize()));
        }

        // The status image shows collapse, expand or an empty placeholder, always sized to the
        // font.
        final int imageResourceId = getStatusImageResource(element, widgetSettings);

        result.setImageViewResource(R.id.list_header_status_image_view, imageResourceId);

        applyTextSize(result, R.id.list_header_text_view, widgetSettings);

        // The header text comes from the element itself, using both the widget and the view
        // settings.
        result.setTextViewText(R.id.list_header_text_view, element.buildText(widgetSettings, viewSettings, application));

        // Runs last so the subclass can override anything set above on the header layout.
        applyHeaderElement(element, result, R.id.list_header_layout);

        return result;
    }

    /**
     * An expandable header shows collapse when expanded and expand when collapsed. Other headers
     * get the empty icon, so the slot keeps its size.
     */
    private int getStatusImageResource(HeaderElement element, MutableWidgetSettings widgetSettings)
    {
        int imageResourceId;

        if (element.isExpandable())
        {
            if (element.isExpanded())
            {
                imageResourceId = collapseIconsBySize.get(widgetSettings.getFontSize());
            }
            else
            {
                imageResourceId = expandIconsBySize.get(widgetSettings.getFontSize());
            }
        }
        else
        {
            imageResourceId = emptyIconsBySize.get(widgetSettings.getFontSize());
        }
        return imageResourceId;
    }

    /**
     * Subclass hook that creates the base header RemoteViews. The overload above then fills it in.
     */
    protected abstract RemoteViews buildHeaderView(HeaderElement element, MutableWidgetSettings widgetSettings, FeatureFlags features);

    /**
     * Subclass hook for styling a finished header, called with the header layout's id.
     */
    protected abstract void applyHeaderElement(HeaderElement element, RemoteViews result, int viewId);

    /**
     * Inflates the wide text layout that event rows use for their text, containing R.id.text_view.
     * It is protected so a subclass can swap the layout.
     */
    protected RemoteViews createWideTextView()
    {
        return new RemoteViews(packageName, R.layout.atomic_text_view_wide);
    }

    /**
     * Builds a calendar event row in this order: marker, then text, then an optional icon strip,
     * then subclass styling. The order of the addView calls sets the order of children in
     * list_item_content.
     */
    private RemoteViews buildCalendarEventView(final CalendarEventElement element, final MutableWidgetSettings widgetSettings,
        final MutableViewSettings viewSettings, final Map<String, Integer> calendarIndexByName)
    {
        final CalendarEvent calendarEvent = element.getEvent();

        // The subclass provides the row layout, which must contain list_item_content and
        // list_item_layout.
        final RemoteViews result = createListItemView();

        // adding marker
        final RemoteViews markerView = new RemoteViews(packageName, getEventMarkerLayout(widgetSettings));

        // Facebook events get a fixed Facebook marker. Other calendar events get a bitmap
        // generated from their calendar's index, so events from one calendar share a marker.
        if (element.getEvent() instanceof FacebookCalendarEvent)
        {
            markerView.setImageViewResource(R.id.event_marker_image_view, facebookIconsBySize.get(widgetSettings.getFontSize()));
        }
        else
        {
            markerView.setImageViewBitmap(R.id.event_marker_image_view, renderEventMarkerBitmap(widgetSettings, calendarEvent, calendarIndexByName));
        }

        result.addView(R.id.list_item_content, markerView);

        // adding events text
        final RemoteViews textView = createWideTextView();

        applyTextSize(textView, R.id.text_view, widgetSettings);

        textView.setTextViewText(R.id.text_view, element.buildText(widgetSettings, viewSettings, application));

        result.addView(R.id.list_item_content, textView);

        // adding images relative to event
        if (calendarEvent.isRecurring() || calendarEvent.hasAlarm() || calendarEvent.isAllDay())
        {
            // The strip layout matches the font size. Any size other than "large" or "small" falls
            // back to medium.
            if ("large".equals(widgetSettings.getFontSize()))
            {
                result.addView(R.id.list_item_content, new RemoteViews(packageName, R.layout.event_images_container_large));
            }
            else if ("small".equals(widgetSettings.getFontSize()))
            {
                result.addView(R.id.list_item_content, new RemoteViews(packageName, R.layout.event_images_container_small));
            }
            else
            {
                result.addView(R.id.list_item_content, new RemoteViews(packageName, R.layout.event_images_container_medium));
            }

            // The strip must have been added just above, because these icons go into
            // event_images_container, which exists only inside that strip layout. Icons appear in
            // the order all-day, recurring, alarm.
            if (calendarEvent.isAllDay())
            {
                final RemoteViews iconView = new RemoteViews(packageName, R.layout.atomic_image_vew);

                iconView.setImageViewResource(R.id.image_view, allDayIconsBySize.get(widgetSettings.getFontSize()));

                result.addView(R.id.event_images_container, iconView);
            }

            if (calendarEvent.isRecurring())
            {
                final RemoteViews iconView = new RemoteViews(packageName, R.layout.atomic_image_vew);

                iconView.setImageViewResource(R.id.image_view, recurringIconsBySize.get(widgetSettings.getFontSize()));

                result.addView(R.id.event_images_container, iconView);
            }

            if (calendarEvent.hasAlarm())
            {
                final RemoteViews iconView = new RemoteViews(packageName, R.layout.atomic_image_vew);

                iconView.setImageViewResource(R.id.image_view, alertIconsBySize.get(widgetSettings.getFontSize()));

                result.addView(R.id.event_images_container, iconView);
            }
        }

        // apply extra properties
        if (calendarEvent instanceof AndroidCalendarEvent)
        {
            // Only Android and Facebook calendar events receive subclass styling. Other
            // CalendarEvent subclasses skip this step.
            applyAndroidCalendarEvent((AndroidCalendarEvent)calendarEvent, result, R.id.list_item_layout, widgetSettings);
        }
        else if (calendarEvent instanceof FacebookCalendarEvent)
        {
            applyFacebookCalendarEvent((FacebookCalendarEvent)calendarEvent, result, R.id.list_item_layout, widgetSettings);
        }

        return result;
    }

    /**
     * Picks the marker layout by font size. Any value other than "small" or "large" uses medium.
     */
    private int getEventMarkerLayout(final MutableWidgetSettings widgetSettings)
    {
        if ("small".equals(widgetSettings.getFontSize()))
        {
            return R.layout.event_marker_small;
        }
        else if ("large".equals(widgetSettings.getFontSize()))
        {
            return R.layout.event_marker_large;
        }

        return R.layout.event_marker_medium;
    }

    /**
     * Same font size rule as the marker layout, applied to the header weather condition container.
     */
    private int getWeatherConditionLayout(final MutableWidgetSettings widgetSettings)
    {
        if ("small".equals(widgetSettings.getFontSize()))
        {
            return R.layout.list_header_weather_condition_small;
        }
        else if ("large".equals(widgetSettings.getFontSize()))
        {
            return R.layout.list_header_weather_condition_large;
        }

        return R.layout.list_header_weather_condition_medium;
    }

    /**
     * Finds the calendar's position from its source id and asks the tab icon provider for a marker
     * bitmap at that position and the font size.
     */
    private Bitmap renderEventMarkerBitmap(final MutableWidgetSettings widgetSettings, final CalendarEvent calendarEvent,
        final Map<String, Integer> calendarIndexByName)
    {
        final Integer temp = calendarIndexByName.get(calendarEvent.getSourceId());

        // A source id missing from the map falls back to index 0, so such events share the first
        // calendar's marker.
        int calendarIndex = temp == null ? 0 : temp.intValue();

        return application.getTabIconProvider().getMarkerIcon(widgetSettings.getFontSize(), calendarIndex);
    }

    /**
     * Subclass hook for styling rows of Android calendar events, called after all the row's
     * children are added.
     */
    protected abstract void applyAndroidCalendarEvent(AndroidCalendarEvent calendarEvent, final RemoteViews result, final int viewId,
        final MutableWidgetSettings widgetSettings);

    /**
     * Subclass hook for styling rows of Facebook calendar events, also called after the row is
     * complete.
     */
    protected abstract void applyFacebookCalendarEvent(FacebookCalendarEvent calendarEvent, final RemoteViews result, final int viewId,
        final MutableWidgetSettings widgetSettings);

    /**
     * Builds a contact event row. Unlike calendar rows there is no icon strip, only a marker and
     * text, added to the row in that order.
     */
    private RemoteViews buildContactEventView(final ContactEventElement element, final MutableWidgetSettings widgetSettings,
        final MutableViewSettings viewSettings)
    {
        // creating marker
        final RemoteViews markerView = new RemoteViews(packageName, getEventMarkerLayout(widgetSettings));

        // The marker is chosen by the contact event's own type, which may differ from the
        // element's event type that buildEventView checked.
        final int imagResourceId = getContactMarkerResource(element.getContactEvent().getType(), widgetSettings);

        markerView.setImageViewResource(R.id.event_marker_image_view, imagResourceId);

        // creating text
        final RemoteViews textView = createWideTextView();

        applyTextSize(textView, R.id.text_view, widgetSettings);

        textView.setTextViewText(R.id.text_view, element.buildText(widgetSettings, viewSettings, application));

        // creating event
        final RemoteViews result = createListItemView();

        result.addView(R.id.list_item_content, markerView);
        result.addView(R.id.list_item_content, textView);

        // Subclass styling runs after both children are in place so it can target the finished
        // list_item_layout.
        applyContactEvent(element.getContactEvent(), result, R.id.list_item_layout, widgetSettings);

        return result;
    }

    /**
     * Maps BIRTHDAY, ANNIVERSARY and CUSTOM to their icons, and every other type to the "other"
     * icon.
     */
    private int getContactMarkerResource(final EventType eventType, final MutableWidgetSettings widgetSettings)
    {
        // An unsupported type is logged but not rejected. Execution continues and the row gets the
        // "other" icon.
        if (!EventTextHelper.dateEventTypes.contains(eventType))
        {
            log.error("getContactViewImageViewResource() ", new IllegalArgumentException("unsupported type: " + eventType));
        }

        return EventType.BIRTHDAY == eventType ? birthdayIconsBySize.get(widgetSettings.getFontSize()) : EventType.ANNIVERSARY == eventType ? anniversaryIconsBySize.get(widgetSettings
            .getFontSize()) : EventType.CUSTOM == eventType ? customIconsBySize.get(widgetSettings.getFontSize()) : otherIconsBySize.get(widgetSettings.getFontSize());
    }

    /**
     * Subclass hook for styling contact rows, called with the list item layout's id.
     */
    protected abstract void applyContactEvent(ContactEvent event, final RemoteViews result, final int viewId, final MutableWidgetSettings widgetSettings);

    /**
     * RemoteViews calls TextView.setTextSize(float) on the target by name, and that overload
     * treats the value as scaled pixels (sp).
     */
    protected void applyTextSize(final RemoteViews baseView, final int textViewId, final MutableWidgetSettings widgetSettings)
    {
        baseView.setFloat(textViewId, "setTextSize", widgetSettings.getFontSizeSp());
    }

    /**
     * Subclass hook that inflates one list row. The event builders require it to contain
     * list_item_content and list_item_layout.
     */
    protected abstract RemoteViews createListItemView();

    /**
     * Public entry point for list rows. HeaderElement is checked first, and other elements must
     * extend AbstractEventElement.
     */
    public RemoteViews buildModelElementView(final ModelElement element, final MutableWidgetSettings widgetSettings, final MutableViewSettings viewSettings,
        final Map<String, Integer> calendarIndexByName)
    {
        RemoteViews result = null;

        if (element instanceof HeaderElement)
        {
            result = buildHeaderView((HeaderElement)element, widgetSettings, viewSettings);
        }
        else if (element instanceof AbstractEventElement)
        {
            result = buildEventView((AbstractEventElement)element, widgetSettings, viewSettings, calendarIndexByName);
        }
        else
        {
            // Anything else is logged and null is returned, the same contract as buildEventView.
            log.error("buildModelElementView() ",
                new IllegalArgumentException("Unsupported model element type [" + element + "]"));
        }

        return result;
    }

    /**
     * Builds the whole widget root. On first creation the root's children are removed before the
     * left and right views are added; a data update skips both and only updates the views already
     * there.
     */
    public RemoteViews createRootView(final CurrentWeatherFact weather, final GridSize gridSize, final MutableWidgetSettings widgetSettings,
        final MutableViewSettings applicationSettings, final boolean isDataUpdate)
    {
        // Logs whether this call is a full build or a data update.
        log.debug("createRootView() {}", isDataUpdate ? "update" : "create");

        // A new root RemoteViews is created on both paths. On a data update it carries only the
        // property changes made by updateViews.
        final RemoteViews result = new RemoteViews(packageName, R.layout.widget_root_horizontal);

        if (!isDataUpdate)
        {
            clearRootView(result);

            result.addView(R.id.widget_root, buildLeftView(widgetSettings));
            result.addView(R.id.widget_root, buildRightView(widgetSettings));
        }

        // Runs on both paths, so visibility, icons, clocks and weather are refreshed on every
        // call.
        updateViews(result, weather, gridSize, widgetSettings, applicationSettings);

        return result;
    }

    /**
     * Protected so a subclass can change how the root is emptied before a full build.
     */
    protected void clearRootView(final RemoteViews baseView)
    {
        baseView.removeAllViews(R.id.widget_root);
    }

    /**
     * Every button is wired here; which buttons are visible is decided later in updateViews.
     */
    private RemoteViews buildLeftView(final MutableWidgetSettings widgetSettings)
    {
        // The tab strip layout is the same whatever the tab settings are.
        final RemoteViews result = new RemoteViews(packageName, R.layout.widget_left_view_full);

        // The popup tab switch is wired only when the widget has more than one tab. Otherwise the
        // single button gets no click action.
        if (widgetSettings.getTabCount() > 1)
        {
            result.setOnClickPendingIntent(R.id.tab_button_single, getPendingIntentFactory().createTabSwitchPendingIntent(application, getAppWidgetId()));
        }

        // Each tab button opens its own tab for this widget id, whether or not that button is
        // shown later.
        result.setOnClickPendingIntent(R.id.tab_button_summary,
            getPendingIntentFactory().createChangeTabPendingIntent(WidgetTab.SUMMARY, appWidgetId, application));

        result.setOnClickPendingIntent(R.id.tab_button_calendar,
            getPendingIntentFactory().createChangeTabPendingIntent(WidgetTab.CALENDAR, appWidgetId, application));

        result.setOnClickPendingIntent(R.id.tab_button_birthday,
            getPendingIntentFactory().createChangeTabPendingIntent(WidgetTab.BIRTHDAY, appWidgetId, application));

        result.setOnClickPendingIntent(R.id.tab_button_facebook,
            getPendingIntentFactory().createChangeTabPendingIntent(WidgetTab.FACEBOOK, appWidgetId, application));

        return result;
    }

    /**
     * Stacks the data frame (optional top bar above the list container) and the controls frame
     * into right_view, in that order.
     */
    private RemoteViews buildRightView(final MutableWidgetSettings widgetSettings)
    {
        final RemoteViews result = new RemoteViews(packageName, R.layout.widget_right_view);

        final RemoteViews dataContainerView = new RemoteViews(packageName, R.layout.widget_right_view_data_frame);

        // The top bar exists only if enabled at build time. updateViews checks the same condition
        // again before touching its views.
        if (EventTextHelper.isTopBarEnabled(application, widgetSettings))
        {
            final RemoteViews topBarView = buildTopBarView(widgetSettings);

            dataContainerView.addView(R.id.widget_right_view_data_frame, topBarView);
        }

        final RemoteViews contentContainerView = new RemoteViews(packageName, R.layout.list_container);

        dataContainerView.addView(R.id.widget_right_view_data_frame, contentContainerView);

        result.addView(R.id.right_view, dataContainerView);

        final RemoteViews buttonBar = new RemoteViews(packageName, R.layout.widget_right_view_controls_frame);

        result.addView(R.id.right_view, buttonBar);

        // The settings button opens configuration for this widget, and the add button opens
        // calendar event creation.
        result
            .setOnClickPendingIntent(R.id.controls_settings_button, getPendingIntentFactory().createConfigurationPendingIntent(getAppWidgetId(), application));

        result.setOnClickPendingIntent(R.id.controls_add_button, getPendingIntentFactory().createCalendarInsertPendingIntent(application));

        // The controls background is a bitmap from the tab icon provider rather than a drawable
        // resource.
        result.setImageViewBitmap(R.id.widget_right_view_controls_container_image, application.getTabIconProvider().getControlsFrameBackground());

        return result;
    }

    /**
     * The first clock is always present. The second clock and the weather view are added on the
     * same settings that updateTopBar checks, so updates only target views that exist.
     */
    private RemoteViews buildTopBarView(final MutableWidgetSettings widgetSettings)
    {
        final RemoteViews result = new RemoteViews(packageName, R.layout.top_bar);

        final RemoteViews firstClockView = new RemoteViews(packageName, R.layout.top_bar_clock1_view);

        result.addView(R.id.top_bar_clock_container, firstClockView);

        if (widgetSettings.isSecondClockShown())
        {
            final RemoteViews secondClockView = new RemoteViews(packageName, R.layout.top_bar_clock2_view);

            result.addView(R.id.top_bar_clock_container, secondClockView);
        }

        if (widgetSettings.isWeatherInTopBar())
        {
            // The weather view goes into top_bar itself, not into the clock container.
            final RemoteViews weatherView = new RemoteViews(packageName, R.layout.top_bar_weather_view_2);

            result.addView(R.id.top_bar, weatherView);
        }

        return result;
    }

    /**
     * Sets everything that can change between updates: which tab controls show, their active state
     * and the top bar contents.
     */
    private void updateViews(final RemoteViews result, final CurrentWeatherFact weather, final GridSize gridSize, final MutableWidgetSettings widgetSettings,
        final MutableViewSettings viewSettings)
    {
        // With exactly one visible tab the strip switches to its empty variant and no tab buttons
        // are set up.
        if (hasSingleTab(widgetSettings))
        {
            log.debug("updateViews() no tabs");

            setViewVisible(result, R.id.tabs_empty, true);
            setViewVisible(result, R.id.tabs_non_empty, false);
        }
        else
        {
            setViewVisible(result, R.id.tabs_empty, false);
            setViewVisible(result, R.id.tabs_non_empty, true);

            // When the visible tabs do not fit the widget height, all four buttons are hidden and
            // one popup button showing the active tab takes their place.
            if (needsPopupTabButton(gridSize, widgetSettings))
            {
                log.debug("updateViews() popup tabs");

                setViewVisible(result, R.id.tab_button_single, true);
                setViewsVisible(result, tabButtonIds, false);

                updateSingleTabButton(result, widgetSettings);
            }
            else
            {
                final WidgetTab activeTab = widgetSettings.getActiveTab();

                // The Facebook button needs the feature to be available as well as the tab to be
                // visible. The other three buttons follow only the tab setting.
                boolean isFacebookEnabled = features.isAvailable("FACEBOOK") && widgetSettings.isTabVisible(WidgetTab.FACEBOOK);

                log.debug("updateViews() normal tabs, active: {}", activeTab);

                setViewVisible(result, R.id.tab_button_single, false);

                // Each button is updated on its own, so hidden tabs are GONE and the remaining
                // buttons close up.
                updateTabButton(result, R.id.tab_button_summary, widgetSettings.isTabVisible(WidgetTab.SUMMARY), WidgetTab.SUMMARY, activeTab);

                updateTabButton(result, R.id.tab_button_calendar, widgetSettings.isTabVisible(WidgetTab.CALENDAR), WidgetTab.CALENDAR, activeTab);

                updateTabButton(result, R.id.tab_button_birthday, widgetSettings.isTabVisible(WidgetTab.BIRTHDAY), WidgetTab.BIRTHDAY, activeTab);

                updateTabButton(result, R.id.tab_button_facebook, isFacebookEnabled, WidgetTab.FACEBOOK, activeTab);
            }
        }

        // Same gate as buildRightView, so the top bar is only updated when it was built.
        if (EventTextHelper.isTopBarEnabled(application, widgetSettings))
        {
            updateTopBar(result, weather, widgetSettings, viewSettings);
        }
    }

    /**
     * Hides or shows one tab button and, when shown, sets its background and icon for the active
     * or passive state. activeTab must not be null when the button is visible, because equals is
     * called on it.
     */
    private void updateTabButton(final RemoteViews result, final int viewId, boolean isVisible, final WidgetTab targetTab, final WidgetTab activeTab)
    {
        setViewVisible(result, viewId, isVisible);

        if (isVisible)
        {
            boolean isActive = activeTab.equals(targetTab);

            int resourceId = isActive ? R.drawable.tab_background_active : R.drawable.tab_background_passive;

            // The icon is a bitmap from the tab icon provider for this tab and state, placed on
            // the button's image.
            Bitmap bmp = application.getTabIconProvider().getTabIcon(targetTab, isActive);

            result.setInt(viewId, "setBackgroundResource", resourceId);

            result.setImageViewBitmap(viewId, bmp);
        }
    }

    /**
     * The popup button always uses the active background, with an icon showing the current tab.
     */
    private void updateSingleTabButton(final RemoteViews result, final MutableWidgetSettings widgetSettings)
    {
        final Bitmap bitmap = application.getTabIconProvider().getPopupTabIcon(widgetSettings.getActiveTab());

        result.setInt(R.id.tab_button_single, "setBackgroundResource", R.drawable.tab_background_active);
        result.setImageViewBitmap(R.id.tab_button_single, bitmap);
    }

    /**
     * Reads the current time once so both clocks show the same instant, then fills whichever clock
     * and weather views buildTopBarView added.
     */
    private void updateTopBar(final RemoteViews baseView, final CurrentWeatherFact weather, final MutableWidgetSettings widgetSettings,
        MutableViewSettings viewSettings)
    {
        CalendarDate currentDate = CalendarDate.now();

        updateFirstClock(baseView, currentDate, viewSettings);

        if (widgetSettings.isSecondClockShown())
        {
            updateSecondClock(baseView, currentDate, widgetSettings, viewSettings);
        }

        if (widgetSettings.isWeatherInTopBar())
        {
            updateTopBarWeather(baseView, weather, viewSettings);
        }
    }

    /**
     * Shows the current local time as four digit images plus an optional AM/PM image.
     */
    private void updateFirstClock(final RemoteViews baseView, final CalendarDate currentDate, MutableViewSettings viewSettings)
    {
        int hour = currentDate.getHour();

        // In 12-hour mode the hour is converted first. The AM/PM check below still uses the raw
        // 24-hour value.
        if (!viewSettings.is24HourFormat())
        {
            hour = DateTimeUtils.toTwelveHour(currentDate.getHour());
        }

        // Tens digit of the hour. For example, 23 gives 2 and 9 gives 0.
        final int h1 = (hour) / 10;

        // In 12-hour mode a zero tens digit is blanked, so 9:05 shows as " 9:05". In 24-hour mode
        // it shows as "09:05".
        if (h1 < 1 && !viewSettings.is24HourFormat())
        {
            baseView.setImageViewResource(R.id.top_bar_clock1_hour_number_1, R.drawable.top_bar_clock1_no_number);
        }
        else
        {
            baseView.setImageViewResource(R.id.top_bar_clock1_hour_number_1, clock1DigitIds[h1]);
        }

        // Units digit, computed as hour minus ten times the tens digit. For example, 23 - 20 = 3.
        final int h2 = hour - h1 * 10;

        baseView.setImageViewResource(R.id.top_bar_clock1_hour_number_2, clock1DigitIds[h2]);

        // Minutes split the same way: 37 gives 3 and 7.
        final int m1 = currentDate.getMinute() / 10;

        baseView.setImageViewResource(R.id.top_bar_clock1_minute_number_1, clock1DigitIds[m1]);

        final int m2 = currentDate.getMinute() - m1 * 10;

        baseView.setImageViewResource(R.id.top_bar_clock1_minute_number_2, clock1DigitIds[m2]);

        // The AM/PM image is GONE in 24-hour mode, so it takes no space there.
        if (viewSettings.is24HourFormat())
        {
            baseView.setViewVisibility(R.id.top_bar_clock1_ampm, View.GONE);
        }
        else
        {
            baseView.setViewVisibility(R.id.top_bar_clock1_ampm, View.VISIBLE);

            if (DateTimeUtils.isAm(currentDate.getHour()))
            {
                baseView.setImageViewResource(R.id.top_bar_clock1_ampm, R.drawable.top_bar_clock1_am);
            }
            else
            {
                baseView.setImageViewResource(R.id.top_bar_clock1_ampm, R.drawable.top_bar_clock1_pm);
            }
        }
    }

    /**
     * Shows the same instant in the widget's configured time zone, labelled with a city name
     * derived from that zone.
     */
    private void updateSecondClock(final RemoteViews baseView, final CalendarDate currentDate, final MutableWidgetSettings widgetSettings,
        MutableViewSettings viewSettings)
    {
        // TimeZone.getTimeZone returns GMT for an id it cannot understand, so a bad id shows GMT
        // time rather than failing.
        final TimeZone timeZone = TimeZone.getTimeZone(widgetSettings.getTimeZoneId());

        final Calendar cal = Calendar.getInstance(timeZone);

        // Copies the instant in milliseconds into a Calendar set to the target zone, so that its
        // fields give the wall clock time there.
        cal.setTimeInMillis(currentDate.toCalendar().getTimeInMillis());

        final CalendarDate localDate = CalendarDate.fromCalendar(cal);

        int hour = localDate.getHour();

        if (!viewSettings.is24HourFormat())
        {
            hour = DateTimeUtils.toTwelveHour(localDate.getHour());
        }

        baseView.setTextViewText(R.id.top_bar_clock2_text, EventTextHelper.getCityName(timeZone));

        // The digit split and blanking match the first clock. For example, 7:40 in 12-hour mode
        // shows a blank, 7, 4, 0.
        final int i1 = (hour) / 10;

        if (i1 < 1 && !viewSettings.is24HourFormat())
        {
            baseView.setImageViewResource(R.id.top_bar_clock2_hour_number_1, R.drawable.top_bar_clock2_no_number);
        }
        else
        {
            baseView.setImageViewResource(R.id.top_bar_clock2_hour_number_1, clock2DigitIds[i1]);
        }

        final int i2 = hour - i1 * 10;

        baseView.setImageViewResource(R.id.top_bar_clock2_hour_number_2, clock2DigitIds[i2]);

        final int j1 = localDate.getMinute() / 10;

        baseView.setImageViewResource(R.id.top_bar_clock2_minute_number_1, clock2DigitIds[j1]);

        final int j2 = localDate.getMinute() - j1 * 10;

        baseView.setImageViewResource(R.id.top_bar_clock2_minute_number_2, clock2DigitIds[j2]);

        if (viewSettings.is24HourFormat())
        {
            baseView.setViewVisibility(R.id.top_bar_clock2_ampm, View.GONE);
        }
        else
        {
            baseView.setViewVisibility(R.id.top_bar_clock2_ampm, View.VISIBLE);

            if (DateTimeUtils.isAm(localDate.getHour()))
            {
                baseView.setImageViewResource(R.id.top_bar_clock2_ampm, R.drawable.top_bar_clock2_am);
            }
            else
            {
                baseView.setImageViewResource(R.id.top_bar_clock2_ampm, R.drawable.top_bar_clock2_pm);
            }
        }
    }

    /**
     * Shows the current temperature as a sign image and up to three digit images, plus a
     * description and a condition icon. The whole view is hidden when there is no weather or no
     * temperature.
     */
    private void updateTopBarWeather(final RemoteViews baseView, final CurrentWeatherFact weather, MutableViewSettings viewSettings)
    {
        if (weather != null && weather.getTemperature() != Integer.MIN_VALUE)
        {
            baseView.setViewVisibility(R.id.top_bar_weather_view, View.VISIBLE);

            // The reading is in Celsius and is converted only for Fahrenheit display.
            int currentTemperature = weather.getTemperature();

            if (!viewSettings.isCelsius())
            {
                currentTemperature = LocationCodec.celsiusToFahrenheit(currentTemperature);
            }

            // Zero shows no sign. Positive values get a plus image and negative values a minus
            // image.
            if (currentTemperature > 0)
            {
                baseView.setViewVisibility(R.id.top_bar_weather_sign, View.VISIBLE);
                baseView.setImageViewResource(R.id.top_bar_weather_sign, R.drawable.top_bar_weather_plus);
            }
            else if (currentTemperature < 0)
            {
                baseView.setViewVisibility(R.id.top_bar_weather_sign, View.VISIBLE);
                baseView.setImageViewResource(R.id.top_bar_weather_sign, R.drawable.top_bar_weather_minus);
            }
            else
            {
                baseView.setViewVisibility(R.id.top_bar_weather_sign, View.GONE);
            }

            // The digits are drawn from the absolute value because the sign has its own image. The
            // hundreds index is only valid below 1000.
            currentTemperature = Math.abs(currentTemperature);

            // Hundreds digit, hidden when zero. For example, 104 gives 1 and 7 gives 0.
            final int t1 = currentTemperature / 100;

            if (t1 < 1)
            {
                baseView.setViewVisibility(R.id.top_bar_weather_number_1, View.GONE);
            }
            else
            {
                baseView.setViewVisibility(R.id.top_bar_weather_number_1, View.VISIBLE);

                baseView.setImageViewResource(R.id.top_bar_weather_number_1, weatherDigitIds[t1]);
            }

            // Tens digit. For example, 104 gives (104 - 100) / 10 = 0 and 37 gives 3.
            final int t2 = (currentTemperature - t1 * 100) / 10;

            // The tens slot is hidden based on the whole value being below 10, not on the digit
            // being zero. This keeps the middle 0 in 104 visible while 7 shows one digit.
            if (currentTemperature / 10 < 1)
            {
                baseView.setViewVisibility(R.id.top_bar_weather_number_2, View.GONE);
            }
            else
            {
                baseView.setViewVisibility(R.id.top_bar_weather_number_2, View.VISIBLE);

                baseView.setImageViewResource(R.id.top_bar_weather_number_2, weatherDigitIds[t2]);
            }

            // The units digit always shows. For example, 104 gives 4, 37 gives 7 and 0 gives 0.
            final int t3 = currentTemperature - t1 * 100 - t2 * 10;

            baseView.setImageViewResource(R.id.top_bar_weather_number_3, weatherDigitIds[t3]);

            log.debug("updateTopBarWeather() ct: {}, t1: {}, t2: {}, t3: {}", new Object[]
            {
                currentTemperature,
                t1,
                t2,
                t3,
            });

            // A missing description falls back to the localized unknown string so old text is not
            // left in place.
            if (weather.getDescription() != null)
            {
                baseView.setTextViewText(R.id.top_bar_weather_text, weather.getDescription());
            }
            else
            {
                baseView.setTextViewText(R.id.top_bar_weather_text, application.getResources().getString(R.string.unknown));
            }

            // drawing condition icon
            Integer iconValue = null;

            // Reads the clock again to choose the day or night icon table based on whether the
            // current hour is a daytime hour.
            if (DateTimeUtils.isDaytimeHour(CalendarDate.now().getHour()))
            {
                iconValue = topBarDayWeatherIconByCondition.get(weather.getCondition());
            }
            else
            {
                iconValue = topBarNightWeatherIconByCondition.get(weather.getCondition());
            }

            // A condition with no icon leaves the current image in place.
            if (iconValue != null)
            {
                baseView.setImageViewResource(R.id.top_bar_weather_icon, iconValue);
            }
        }
        else
        {
            // INVISIBLE rather than GONE, so the top bar keeps its layout when weather is missing.
            baseView.setViewVisibility(R.id.top_bar_weather_view, View.INVISIBLE);
        }
    }

    /**
     * With exactly one visible tab, updateViews shows the empty tab strip.
     */
    private boolean hasSingleTab(final MutableWidgetSettings widgetSettings)
    {
        // Counts visible tabs using the feature flags. Zero visible tabs does not count as single,
        // and updateViews then takes the tab button path.
        return ViewSettingsHelper.countVisibleTabs(widgetSettings, features) == 1;
    }

    // true when the visible tabs do not fit the widget height, so a single popup tab button is used instead
    private boolean needsPopupTabButton(final GridSize gridSize, final MutableWidgetSettings widgetSettings)
    {
        // Zero visible tabs never needs the popup, since nothing would overflow.
        int count = ViewSettingsHelper.countVisibleTabs(widgetSettings, features);

        boolean result = false;

        if (count == 0)
        {
            result = false;
        }
        else
        {
            // The number of controls that fit. For example, if the minimum height were 300 px and
            // a control 72 px, 300 / 72 gives 4, and 5 visible tabs would switch to the popup
            // button.
            final int max = getFittingControlCount(gridSize, widgetSettings);

            log.debug("canShowNormalTabs() count: {}, max: {}", count, max);

            result = count > max;
        }

        return result;
    }

    /**
     * Integer division rounds down, so a partial control's height does not count as room for one
     * more.
     */
    protected int getFittingControlCount(final GridSize gridSize, final MutableWidgetSettings widgetSettings)
    {
        final Resources resources = application.getResources();

        // getDimension returns pixels for the current display and is truncated to int.
        final int controlSize = (int)resources.getDimension(R.dimen.controls_height);

        int minHeight = getWidgetMinHeight(gridSize, widgetSettings);

        final int result = minHeight / controlSize;

        log.debug("getFittingControlCount() count: {} ({}/{})", result, minHeight, controlSize);

        return result;
    }

    /**
     * Only FOUR_FOUR and FOUR_THREE get their own heights. Every other grid size, and null, uses
     * the small minimum height.
     */
    protected int getWidgetMinHeight(final GridSize gridSize, final MutableWidgetSettings widgetSettings)
    {
        int sizeResourceId = GridSize.FOUR_FOUR == gridSize ? R.dimen.widget_min_height_large : GridSize.FOUR_THREE == gridSize ? R.dimen.widget_min_height_medium
            : R.dimen.widget_min_height_small;

        return (int)application.getResources().getDimension(sizeResourceId);
    }

    /**
     * Maps a tab to its list view in the content area. Any other value, including null, throws.
     */
    public int getTabViewId(final WidgetTab tab)
    {
        if (tab == WidgetTab.SUMMARY)
        {
            return R.id.widget_list_summary_view;
        }
        else if (tab == WidgetTab.CALENDAR)
        {
            return R.id.widget_list_calendar_view;
        }
        else if (tab == WidgetTab.BIRTHDAY)
        {
            return R.id.widget_list_birthday_view;
        }
        else if (tab == WidgetTab.FACEBOOK)
        {
            return R.id.widget_list_facebook_view;
        }

        throw new IllegalArgumentException("Unknown tab '" + tab + "' specified");
    }

    /**
     * Inflates the Facebook content layout. Its text, button label and click action are set by
     * updateFacebookContentView.
     */
    public RemoteViews createFacebookContentView()
    {
        log.debug("createFacebookContentView()");

        return new RemoteViews(getPackageName(), R.layout.widget_content_facebook);
    }

    /**
     * The enabled view offers the purchase flow for the "FACEBOOK" feature. The other state offers
     * login. Both set the same text and button views.
     */
    public void updateFacebookContentView(final RemoteViews baseView, boolean isEnabledView)
    {
        log.debug("updateFacebookContentView() {}", isEnabledView);

        if (isEnabledView)
        {
            baseView.setTextViewText(R.id.widget_content_facebook_view_text,
                application.getString(R.string.widget_content_facebook_enable_text));

            baseView.setTextViewText(R.id.widget_content_facebook_view_button,
                application.getString(R.string.widget_content_facebook_enable_button_text));

            baseView.setOnClickPendingIntent(R.id.widget_content_facebook_view_button,
                getPendingIntentFactory().createPurchasePendingIntent(application, "FACEBOOK"));
        }
        else
        {
            baseView.setTextViewText(R.id.widget_content_facebook_view_text,
                application.getString(R.string.widget_content_facebook_login_text));

            baseView.setTextViewText(R.id.widget_content_facebook_view_button,
                application.getString(R.string.widget_content_facebook_login_button_text));

            baseView.setOnClickPendingIntent(R.id.widget_content_facebook_view_button,
                getPendingIntentFactory().createFacebookLoginPendingIntent(application));
        }
    }

    public RemoteViews createNoEventsContentView()
    {
        return new RemoteViews(packageName, R.layout.widget_content_no_events);
    }

    /**
     * Hides every content view, fills the Facebook panel for enabling, then shows it, so only that
     * panel stays visible.
     */
    public void showFacebookEnableView(final RemoteViews baseView)
    {
        setViewsVisible(baseView, contentViewIds, false);

        updateFacebookContentView(baseView, true);

        setViewVisible(baseView, R.id.widget_content_facebook_view, true);
    }

    /**
     * Same sequence as showFacebookEnableView but fills the panel for login.
     */
    public void showFacebookLoginView(final RemoteViews baseView)
    {
        setViewsVisible(baseView, contentViewIds, false);

        updateFacebookContentView(baseView, false);

        setViewVisible(baseView, R.id.widget_content_facebook_view, true);
    }

    /**
     * Hides every content view and shows only the no-events view.
     */
    public void showNoEventsView(final RemoteViews baseView)
    {
        setViewsVisible(baseView, contentViewIds, false);

        setViewVisible(baseView, R.id.widget_content_no_events_view, true);
    }

    /**
     * Hides every content view and shows the active tab's list. getTabViewId throws for an unknown
     * tab, after the views have already been hidden.
     */
    public void showTabContent(final RemoteViews baseView, final WidgetTab tab)
    {
        setViewsVisible(baseView, contentViewIds, false);

        final int viewId = getTabViewId(tab);

        setViewVisible(baseView, viewId, true);
    }

    /**
     * Visibility here is either VISIBLE or GONE, so a hidden view frees its space.
     */
    protected void setViewVisible(final RemoteViews baseView, final int viewId, boolean isVisible)
    {
        baseView.setViewVisibility(viewId, isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the same visibility to each id in order, used to hide whole groups before showing
     * one member.
     */
    private void setViewsVisible(final RemoteViews baseView, final int[] viewIds, boolean value)
    {
        for (int i = 0; i < viewIds.length; i++)
        {
            setViewVisible(baseView, viewIds[i], value);
        }
    }

    public int getAppWidgetId()
    {
        return appWidgetId;
    }

    public Context getContext()
    {
        return application;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public IntentFactory getPendingIntentFactory()
    {
        return pendingIntentFactory;
    }

    /**
     * Returns the active tab icon drawable. A null or unknown tab throws IllegalArgumentException.
     */
    public static int getActiveTabIcon(final WidgetTab tab)
    {
        int result = 0;

        if (WidgetTab.SUMMARY.equals(tab))
        {
            result = R.drawable.tab_icon_summary_active;
        }
        else if (WidgetTab.CALENDAR.equals(tab))
        {
            result = R.drawable.tab_icon_calendar_active;
        }
        else if (WidgetTab.BIRTHDAY.equals(tab))
        {
            result = R.drawable.tab_icon_birthday_active;
        }
        else if (WidgetTab.FACEBOOK.equals(tab))
        {
            result = R.drawable.tab_icon_facebook_active;
        }
        else
        {
            throw new IllegalArgumentException("unexpected tab: " + tab);
        }

        return result;
    }

    /**
     * Passive counterpart of getActiveTabIcon, with the same rule of throwing on a null or unknown
     * tab.
     */
    public static int getPassiveTabIcon(WidgetTab tab)
    {
        int result = 0;

        if (WidgetTab.SUMMARY.equals(tab))
        {
            result = R.drawable.tab_icon_summary_passive;
        }
        else if (WidgetTab.CALENDAR.equals(tab))
        {
            result = R.drawable.tab_icon_calendar_passive;
        }
        else if (WidgetTab.BIRTHDAY.equals(tab))
        {
            result = R.drawable.tab_icon_birthday_passive;
        }
        else if (WidgetTab.FACEBOOK.equals(tab))
        {
            result = R.drawable.tab_icon_facebook_passive;
        }
        else
        {
            throw new IllegalArgumentException("unexpected tab: " + tab);
        }

        return result;
    }
}
