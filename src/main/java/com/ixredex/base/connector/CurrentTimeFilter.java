/*
 * Event filter that keeps a calendar event only when the minute difference between its end time
 * and the current moment is not negative. Every other event and every fact passes.
 */
package com.ixredex.base.connector;

import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AbstractFact;
import com.ixredex.base.model.fae.CalendarEvent;
import com.ixredex.model.CalendarDate;
import com.ixredex.common.util.parser.DateTimeUtils;

import java.util.Calendar;

public class CurrentTimeFilter implements EventFilter {

    /**
     * Reused Calendar that is reset to the system clock on every check, so each event is compared
     * with the time at that call rather than at construction.
     */
    private final Calendar now = Calendar.getInstance();

    @Override
    public boolean acceptEvent(AbstractEvent event) {
        return !(event instanceof CalendarEvent) ||
            DateTimeUtils.minutesBetween(((CalendarEvent) event).getEndTime(), currentWindow()) >= 0;
    }

    @Override
    public boolean acceptFact(AbstractFact fact) {
        return true;
    }

    private CalendarDate currentWindow() {
        Calendar now = refreshNow();
        return CalendarDate.fromCalendar(now);
    }

    private Calendar refreshNow() {
        now.setTimeInMillis(System.currentTimeMillis());
        return now;
    }
}
