/*
 * Pins a CalendarDate's hour and minute to zero and bases hashing and equality on year, month and
 * dayOfMonth. Ordering through compareFields still uses the inherited year, dayOfYear, hour and
 * minute.
 */
package com.ixredex.model;

/**
 * Date with time set to midnight; equality is based on year, month and day of month.
 */
public class MidnightDate extends CalendarDate {

    public MidnightDate(CalendarDate date) {
        super(date.getYear(), date.getMonth(), date.getWeekOfYear(), date.getDayOfYear(), date.getDayOfMonth(), date.getDayOfWeek(), 0, 0);
    }

    protected MidnightDate() {
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash = 37 * hash + getYear();
        hash = 37 * hash + getMonth();
        hash = 37 * hash + getDayOfMonth();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Only another MidnightDate can be equal; a plain CalendarDate with the same day is not.
        if (obj instanceof MidnightDate) {
            MidnightDate other = (MidnightDate) obj;
            if (getYear() == other.getYear()
                    && getMonth() == other.getMonth()
                    && getDayOfMonth() == other.getDayOfMonth()) {
                result = true;
            }
        }
        return result;
    }
}
