package com.ixredex.base.util;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.model.CalendarDate;

/**
 * Checks if 2 dates are the same day
 *
 */
public class EventComparator {

    private static final Logger log = Logs.getLogger(EventComparator.class);

    /**
     * Compares only year, month and day of month, so times of day are ignored. A null argument
     * throws NullPointerException.
     */
    public static synchronized boolean sameEvent(CalendarDate event1, CalendarDate event2) {
        return event1.getYear() == event2.getYear() &&
                event1.getMonth() == event2.getMonth() &&
                event1.getDayOfMonth() == event2.getDayOfMonth();
    }

}
