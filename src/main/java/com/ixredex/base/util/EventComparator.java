/*
 * Decides whether two calendar dates fall on the same day by comparing only year, month and day of
 * month.
 */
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
     * A null argument throws NullPointerException; the method is static synchronized, so calls are
     * serialized on the class.
     */
    public static synchronized boolean isSameDay(CalendarDate date1, CalendarDate date2) {
        return date1.getYear() == date2.getYear() &&
                date1.getMonth() == date2.getMonth() &&
                date1.getDayOfMonth() == date2.getDayOfMonth();
    }

}
