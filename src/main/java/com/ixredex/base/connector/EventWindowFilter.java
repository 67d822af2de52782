/*
 * Event filter that compares events with a fixed date given at construction. Calendar events are
 * tested by end time and weather events by begin time, and each is kept when its minute difference
 * to that date is not negative. Every other event and every fact passes.
 */
package com.ixredex.base.connector;

import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AbstractFact;
import com.ixredex.base.model.fae.CalendarEvent;
import com.ixredex.base.model.fae.WeatherEvent;
import com.ixredex.model.CalendarDate;
import com.ixredex.common.util.parser.DateTimeUtils;

public class EventWindowFilter implements EventFilter {

    private final CalendarDate window;

    public EventWindowFilter(CalendarDate window) {
        this.window = window;
    }

    @Override
    public boolean acceptEvent(AbstractEvent event) {
        if (event instanceof CalendarEvent) {
            return DateTimeUtils.minutesBetween(
                ((CalendarEvent) event).getEndTime(), window) >= 0;
        }
        if (event instanceof WeatherEvent) {
            return DateTimeUtils.minutesBetween(event.getBeginTime(), window) >= 0;
        }
        return true;
    }

    @Override
    public boolean acceptFact(AbstractFact fact) {
        return true;
    }
}
