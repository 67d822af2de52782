/*
 * Static helpers for calendar arithmetic and hour display. The between methods subtract end from
 * start, so a later start gives a positive result. Minutes are built from hours and hours from
 * days, and days come from whole-year lengths plus the difference in day of year. ceilToHour
 * rounds a Calendar up to the next whole hour by carrying milliseconds, seconds and minutes in
 * turn.
 */
package com.ixredex.common.util.parser;

import com.ixredex.model.CalendarDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * The quoted 'Z' is literal text, not a time-zone field.
     */
    private static SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);

    public static String formatMillis(long estimatedTime) {
        return ISO_FORMAT.format(new Date(estimatedTime));
    }

    /**
     * Changes the given calendar in place. Example: 10:00:00.500 becomes 10:00:01, then 10:01:00,
     * then 11:00:00; an exact 10:00:00.000 is left unchanged.
     */
    public static long ceilToHour(Calendar calendar) {
        calendar = ceilField(calendar, Calendar.SECOND, Calendar.MILLISECOND);
        calendar = ceilField(calendar, Calendar.MINUTE, Calendar.SECOND);
        calendar = ceilField(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE);

        return calendar.getTimeInMillis();
    }

    public static int minutesBetween(CalendarDate start, CalendarDate end) {
        int minutesInHours = hoursBetween(start, end) * 60;
        int minutes = start.getMinute() - end.getMinute();
        return minutesInHours + minutes;
    }

    public static int hoursBetween(CalendarDate start, CalendarDate end) {
        int hoursInDays = daysBetween(start, end) * 24;
        int hours = start.getHour() - end.getHour();
        return hoursInDays + hours;
    }

    /**
     * Example: start 2021-01-01 (day 1) and end 2020-12-31 (day 366) give 366 for the year 2020
     * plus 1 - 366, which is 1.
     */
    public static int daysBetween(CalendarDate start, CalendarDate end) {
        int daysInYears = daysBetweenYears(start.getYear(), end.getYear());
        int startDayOfYear = start.getDayOfYear();
        int endDayOfYear = end.getDayOfYear();

        int days = startDayOfYear - endDayOfYear;
        return daysInYears + days;
    }

    public static boolean isSameDate(CalendarDate start, CalendarDate end) {
        return start.getYear() == end.getYear() &&
                start.getDayOfYear() == end.getDayOfYear();
    }

    /**
     * Examples: 0 gives 12, 12 gives 0 and then 12, and 13 gives 1.
     */
    public static int toTwelveHour(int hourOfDay) {
        int hour = isAm(hourOfDay) ? hourOfDay : hourOfDay - 12;
        return hour == 0 ? 12 : hour;
    }

    public static boolean isAm(int hourOfDay) {
        return hourOfDay < 12;
    }

    /**
     * Adds the lengths of the years from the earlier year up to, but not including, the later one.
     * Example: (2021, 2019) adds 365 for 2019 and 366 for 2020, giving 731; swapping the arguments
     * gives -731.
     */
    static int daysBetweenYears(int start, int end) {
        if (start == end) {
            return 0;
        }
        int direction = start > end ? 1 : -1;
        int from = direction > 0 ? end : start;
        int to = direction > 0 ? start : end;

        int days = 0;
        for (int year = from; year < to; year++) {
            days += daysInYear(year);
        }
        return direction * days;
    }

    static int daysInYear(int year) {
        return isLeapYear(year) ? 366 : 365;
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
     */
    static boolean isLeapYear(int year) {
        return (year % 4 == 0) && (year % 400 == 0 || year % 100 != 0);
    }


    /**
     * Calendar.add carries into larger fields, so the hour step can roll into the next day, for
     * example 23:30 becomes 00:00 of the next day.
     */
    static Calendar ceilField(Calendar calendar, int ceilField, int floorField) {
        if (calendar.get(floorField) > 0) {
            calendar.set(floorField, 0);
            calendar.add(ceilField, 1);
        }
        return calendar;
    }

    public static boolean isDaytimeHour(int hour) {
        // True for hours 7 through 20.
        return hour < 21 && hour > 6;
    }

    public static boolean isSameDay(Calendar start, Calendar end) {
        // Each calendar's fields are read in its own time zone.
        return start.get(Calendar.YEAR) == end.get(Calendar.YEAR) &&
                start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR);
    }
}
