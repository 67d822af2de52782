/*
 * Used by the calendar and Facebook builders, which pass themselves in so that new boxes get the
 * builder's tab and stored expanded state. The loop walks day by day from the midnight of the
 * begin, adds a row for each day from today on, and stops after the day that holds the end.
 */
package com.ixredex.base.view.model.builder;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.model.fae.CalendarEvent;
import com.ixredex.base.view.model.CalendarEventElement;
import com.ixredex.model.CalendarDate;
import com.ixredex.model.MidnightDate;

import java.util.Calendar;
import java.util.Map;

/**
 * Puts a calendar event into the box of every day it covers, from today on. Each row's begin and
 * end are cut to its day, and a row covering its whole day is all-day.
 */
public class CalendarEventProcessingHelper {

    private final AgendaApplication app;
    private final GroupedDailyViewModelBuilder builder;

    public CalendarEventProcessingHelper(AgendaApplication app, GroupedDailyViewModelBuilder builder) {
        this.app = app;
        this.builder = builder;
    }

    public void addEvent(CalendarEvent event, Map<MidnightDate, Box> storage) {
        CalendarDate begin = event.getBeginTime();
        CalendarDate end = event.getEndTime();
        MidnightDate today = new MidnightDate(app.getCurrentDate());
        // Starts at the midnight of the begin, so an event beginning in mid-day still gets a row
        // for that day.
        Calendar cal = new MidnightDate(begin).toCalendar();
        while (true) {
            MidnightDate dayStart = new MidnightDate(CalendarDate.fromCalendar(cal));
            // Steps with Calendar.DATE rather than adding 24 hours, so day boundaries stay at
            // midnight across daylight-saving changes.
            cal.add(Calendar.DATE, 1);
            MidnightDate dayEnd = new MidnightDate(CalendarDate.fromCalendar(cal));
            // Days before today are skipped.
            if (dayStart.compareFields(today) >= 0) {
                // Example: an event from 22:00 to 02:00 the next day gives a row from 22:00 to
                // midnight on the first day and one from midnight to 02:00 on the second, neither
                // all-day; an event from 23:00 to 01:00 two days later also gets a full middle
                // day, which becomes all-day.
                boolean startsBefore = begin.compareFields(dayStart) <= 0;
                boolean endsAfter = end.compareFields(dayEnd) >= 0;
                CalendarDate rowBegin = startsBefore ? dayStart : begin;
                CalendarDate rowEnd = endsAfter ? dayEnd : end;
                // An all-day event stays all-day on every day; a timed one is all-day only on days
                // it fully covers.
                boolean allDay = event.isAllDay() || (startsBefore && endsAfter);
                builder.getOrCreateBox(dayStart, storage).addElement(new CalendarEventElement(event, rowBegin, rowEnd, allDay));
            }
            // An end at midnight belongs to the day before.
            if (end.compareFields(dayEnd) <= 0) {
                // The loop also ends after the first day when the end is not after the begin. Days
                // before today still cost one iteration each without adding a row.
                break;
            }
        }
    }
}
