/*
 * Day header row of a grouped tab. Date, tab and id are fixed at construction. The expanded and
 * expandable flags are changed afterwards: GroupedDailyViewModelBuilder sets expanded from the
 * preference store and expandable from whether the day got rows. Weather is attached separately
 * through setWeather.
 */
package com.ixredex.base.view.model;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.widget.EventTextHelper;
import com.ixredex.base.weather.WeatherInfo;
import com.ixredex.model.MidnightDate;

/**
 * The header of one day in a tab. Its id is the key of its expanded state in the tab's
 * PreferenceStore; a collapsed header hides the rows of its day.
 */
public class HeaderElement implements ModelElement {

    private final MidnightDate date;
    private final WidgetTab type;
    /**
     * Built only from year, month and day, so headers for the same day in different tabs share an
     * id; the separate store per tab keeps their states apart.
     */
    private final String id;
    /**
     * Defaults to expanded; getOrCreateBox overwrites it from the preference right after
     * construction.
     */
    private boolean expanded = true;
    private boolean expandable = true;
    /**
     * Null until setWeather is called.
     */
    private WeatherInfo weather;

    /**
     * The id is derived once from the date here, so it stays the same for the header's lifetime.
     */
    public HeaderElement(MidnightDate date, WidgetTab type) {
        this.date = date;
        this.type = type;
        // e.g. "day_2024_3_15" for 15 April 2024 (months are 0-based)
        this.id = "day_" + date.getYear() + "_" + date.getMonth() + "_" + date.getDayOfMonth();
    }

    public MidnightDate getDate() {
        return date;
    }

    /**
     * The tab the header belongs to.
     */
    public WidgetTab getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * A day without rows has nothing to collapse.
     */
    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public WeatherInfo getWeather() {
        return weather;
    }

    public void setWeather(WeatherInfo weather) {
        this.weather = weather;
    }

    @Override
    public CharSequence buildText(MutableWidgetSettings widgetSettings, MutableViewSettings viewSettings, AgendaApplication application) {
        // Only the week-number flag comes from the settings; the other three arguments are the
        // same for every header.
        return EventTextHelper.formatDate(date, true, false, false, widgetSettings.isWeekNumberShown(), application);
    }
}
