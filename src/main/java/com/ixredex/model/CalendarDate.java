/*
 * Holds a local date and time as eight int fields copied from a java.util.Calendar. These fields
 * can be written to and read from the marshal Output and Input, or turned back into a Calendar.
 * Ordering, equality and hashing look only at year, dayOfYear, hour and minute; month, weekOfYear,
 * dayOfMonth and dayOfWeek are carried along but take no part. now and today build instances from
 * a Calendar in the default zone, and today zeroes the time first.
 */
package com.ixredex.model;

import com.ixredex.common.marshal.CustomSerializable;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarDate implements CustomSerializable, Serializable, Comparable {
    private int year;
    /**
     * Calendar.MONTH value, which is zero-based, so January is 0; toCalendar passes it back
     * unchanged.
     */
    private int month;
    private int weekOfYear;
    private int dayOfYear;
    private int dayOfMonth;
    /**
     * Calendar.DAY_OF_WEEK value, where Sunday is 1.
     */
    private int dayOfWeek;
    /**
     * Hour of day from HOUR_OF_DAY, 0 to 23.
     */
    private int hour;
    private int minute;

    @Override
    public int compareTo(Object o) {
        // Any object that is not a CalendarDate makes this cast throw ClassCastException, and null
        // fails in compareFields with NullPointerException.
        return compareFields((CalendarDate) o);
    }

    public CalendarDate(int year, int month, int weekOfYear, int dayOfYear, int dayOfMonth, int dayOfWeek, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.weekOfYear = weekOfYear;
        this.dayOfYear = dayOfYear;
        this.dayOfMonth = dayOfMonth;
        this.dayOfWeek = dayOfWeek;
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Leaves every field zero until read fills them.
     */
    protected CalendarDate() {
    }

    @Override
    public void write(Serializer serializer, Output output) throws SerializationException {
        // read takes these eight ints back in exactly this order, so a change to either list has
        // to be made to both.
        output.writeInt(year);
        output.writeInt(month);
        output.writeInt(weekOfYear);
        output.writeInt(dayOfYear);
        output.writeInt(dayOfMonth);
        output.writeInt(dayOfWeek);
        output.writeInt(hour);
        output.writeInt(minute);
    }

    @Override
    public void read(Serializer serializer, Input input) throws SerializationException {
        year = input.readInt();
        month = input.readInt();
        weekOfYear = input.readInt();
        dayOfYear = input.readInt();
        dayOfMonth = input.readInt();
        dayOfWeek = input.readInt();
        hour = input.readInt();
        minute = input.readInt();
    }

    public static CalendarDate fromCalendar(Calendar calendar) {
        return new CalendarDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.WEEK_OF_YEAR),
                calendar.get(Calendar.DAY_OF_YEAR),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_WEEK),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
        );
    }

    public static CalendarDate now() {
        return fromCalendar(Calendar.getInstance());
    }

    public static CalendarDate today() {
        Calendar calendar = Calendar.getInstance();
        // Zeroing the time fields before fromCalendar makes hour and minute 0, while the date
        // parts stay those of the current day.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return fromCalendar(calendar);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getWeekOfYear() {
        return weekOfYear;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public Calendar toCalendar() {
        return toCalendar(TimeZone.getDefault());
    }

    public Calendar toCalendar(TimeZone timezone) {
        // Only year, month, dayOfMonth, hour and minute are set here; the stored weekOfYear,
        // dayOfYear and dayOfWeek are not used, and the Calendar derives its own values from the
        // date.
        Calendar calendar = Calendar.getInstance(timezone);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Compares common fields - year, dayOfYear, hour, minute - one by one
     * and returns result of the first not zero comparison. Returns zero if all fields are equal.
     */
    public int compareFields(CalendarDate other) {
        // Plain int differences give the sign. E.g. if the years match, dayOfYear 32 against 40
        // returns -8. Month and dayOfMonth are skipped, because dayOfYear within a year already
        // fixes the day.
        int result = year - other.year;
        if (result == 0) {
            result = dayOfYear - other.dayOfYear;

            if (result == 0) {
                result = hour - other.hour;

                if (result == 0) {
                    result = minute - other.minute;
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof CalendarDate) {
            CalendarDate other = (CalendarDate) obj;
            // Uses the same four fields as compareFields, so equals agrees with a zero compareTo
            // and with hashCode.
            if (year == other.year
                    && dayOfYear == other.dayOfYear
                    && hour == other.hour
                    && minute == other.minute) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash = 37 * hash + year;
        hash = 37 * hash + dayOfYear;
        hash = 37 * hash + hour;
        hash = 37 * hash + minute;
        return hash;
    }

    @Override
    public String toString() {
        return "year=" + year +
                ", month=" + month +
                ", dayOfYear=" + dayOfYear +
                ", dayOfMonth=" + dayOfMonth +
                ", dayOfWeek=" + dayOfWeek +
                ", hour=" + hour +
                ", minute=" + minute;
    }
}
