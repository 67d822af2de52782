/*
 * Grouped builder for the calendar tab. It keeps events of type CALENDAR that are not Facebook
 * events and hands each one to a CalendarEventProcessingHelper, which spreads it over the days it
 * covers. The helper holds this builder, so the boxes it creates carry this tab and its
 * PreferenceStore.
 */
package com.ixredex.base.view.model.builder;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.CalendarEvent;
import com.ixredex.base.model.fae.EventType;
import com.ixredex.base.model.fae.FacebookCalendarEvent;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.PreferenceStore;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.model.MidnightDate;

import java.util.Map;

/**
 * Builds the calendar tab: the phone's calendar events by day. Facebook events have their own tab.
 */
public class CalendarViewModelBuilder extends GroupedDailyViewModelBuilder {

    private final CalendarEventProcessingHelper calendarHelper;

    public CalendarViewModelBuilder(PreferenceStore pref, AgendaApplication app) {
        super(WidgetTab.CALENDAR, pref);
        // The helper only stores this reference; it first calls back during build, after
        // construction has finished.
        this.calendarHelper = new CalendarEventProcessingHelper(app, this);
    }

    @Override
    protected boolean isEventVisible(AbstractEvent event, MutableWidgetSettings settings) {
        return event.getType() == EventType.CALENDAR && !(event instanceof FacebookCalendarEvent);
    }

    @Override
    protected void processEvent(AbstractEvent event, MutableWidgetSettings settings, Map<MidnightDate, Box> storage) {
        // isEventVisible must admit only CalendarEvent instances, or this cast throws
        // ClassCastException.
        calendarHelper.addEvent((CalendarEvent) event, storage);
    }
}
