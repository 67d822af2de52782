/*
 * Reads one device calendar's events through the content resolver and turns each row into an
 * AndroidCalendarEvent. getEvents runs two queries for the same calendar id, first on eventUri for
 * timed rows, then on allDayEventUri for all-day rows, and both append to one list. createEvent
 * derives start and end dates from each row using one Calendar that is reused across the query.
 * getTimeZone resolves stored zone ids through a static map shared by every instance.
 */
package com.ixredex.base.connector.android;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.ixredex.base.TimeConstants;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AndroidCalendarEvent;
import com.ixredex.base.model.fae.CalendarEvent;
import com.ixredex.base.util.CursorReader;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.model.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class CalendarEventSource implements EventSource {
    private static final Logger log = Logs.getLogger(CalendarEventSource.class);

    /**
     * Static, so a zone id parsed once stays cached across instances and queries; entries are
     * never removed.
     */
    private static Map<String, TimeZone> timeZoneCache = new HashMap<>();

    private final ContentResolver resolver;
    private final Uri eventUri;
    private final Uri allDayEventUri;
    private final CalendarInfo calendar;

    CalendarEventSource(ContentResolver resolver, Uri eventUri, Uri allDayEventUri, CalendarInfo calendar) {
        this.resolver = resolver;
        this.eventUri = eventUri;
        this.allDayEventUri = allDayEventUri;
        this.calendar = calendar;
    }


    @Override
    public List<AbstractEvent> getEvents() {
        List<AbstractEvent> events = new ArrayList<>();
        queryEvents(eventUri, false, events);
        queryEvents(allDayEventUri, true, events);
        return events;
    }

    private void queryEvents(Uri uri, boolean allDay, List<AbstractEvent> events) {
        Stopwatch timer = Stopwatch.create();
        // The selection pairs the calendar id with the all-day flag, so the two queries return
        // disjoint rows. For example, calendar 3 with timed rows gives CALENDAR_ID=3 AND
        // ALL_DAY=0.
        Cursor cursor = resolver.query(uri, getProjection(),
                CalendarContract.Events.CALENDAR_ID + "=" + calendar.getCalendarId() + " AND " + CalendarContract.Events.ALL_DAY + "=" + (allDay ? 1 : 0),
                null,
                null);

        int numEvents = 0;
        if (cursor != null) {

            try {
                CursorReader reader = new CursorReader(cursor);
                // The Calendar and the default zone are created once per query. Clearing the
                // Calendar after each row keeps one row's fields out of the next.
                Calendar tempCal = Calendar.getInstance();
                TimeZone defaultTimeZone = TimeZone.getDefault();
                while (cursor.moveToNext()) {
                    events.add(createEvent(reader, tempCal, defaultTimeZone));
                    numEvents++;
                    tempCal.clear();
                }
            } finally {
                cursor.close();
            }
        }
        // The second placeholder is " not" for timed rows, giving for example "query() 5 not all
        // day events".
        log.debug("query() {}{} all day events from [{}] for calendar [{}] in {}ms",
                numEvents, allDay ? "" : " not", uri, calendar.getCalendarId(), timer.elapsedMillis());

    }

    private CalendarEvent createEvent(CursorReader reader, Calendar tempCal, TimeZone defaultTimeZone) {
        String title = reader.getString(CalendarContract.Events.TITLE);
        boolean hasAlarm = reader.getBoolean(CalendarContract.Events.HAS_ALARM);
        // A row counts as recurring when either RRULE or RDATE is non-null.
        boolean recurring = reader.getString(CalendarContract.Events.RRULE) != null || reader.getString(CalendarContract.Events.RDATE) != null;
        boolean allDay = reader.getBoolean(CalendarContract.Events.ALL_DAY);
        TimeZone timeZone = allDay ? TimeConstants.ALL_DAY_TIME_ZONE : getTimeZone(reader.getString(CalendarContract.Events.EVENT_TIMEZONE), defaultTimeZone);

        // Calling setTimeZone after setTimeInMillis makes Calendar recompute its fields for the
        // new zone. As a result, timed events get their date in the device's default zone and
        // all-day events in ALL_DAY_TIME_ZONE.
        tempCal.setTimeZone(timeZone);
        tempCal.setTimeInMillis(reader.getLong(CalendarContract.Instances.BEGIN));
        if (!allDay)
            tempCal.setTimeZone(defaultTimeZone);
        CalendarDate startDate = CalendarDate.fromCalendar(tempCal);
        tempCal.setTimeZone(timeZone);
        // The end date repeats the same zone steps on the END column.
        tempCal.setTimeInMillis(reader.getLong(CalendarContract.Instances.END));
        if (!allDay)
            tempCal.setTimeZone(defaultTimeZone);
        CalendarDate endDate = CalendarDate.fromCalendar(tempCal);
        long id = reader.getLong(CalendarContract.Instances.EVENT_ID);
        long begin = reader.getLong(CalendarContract.Instances.BEGIN);
        long end = reader.getLong(CalendarContract.Instances.END);
        String location = reader.getString(CalendarContract.Events.EVENT_LOCATION);

        return new AndroidCalendarEvent(String.valueOf(calendar.getCalendarId()), startDate, endDate, title,
                location, allDay, hasAlarm, recurring, id, begin, end);
    }

    /**
     * A null id returns the given default without touching the cache. The first lookup of a
     * non-null id calls TimeZone.getTimeZone and stores the result, and later lookups of that id
     * reuse it.
     */
    private TimeZone getTimeZone(String tz, TimeZone defaultTimeZone) {
        TimeZone tzObj;
        if (tz != null) {
            tzObj = timeZoneCache.get(tz);
            if (tzObj == null) {
                tzObj = TimeZone.getTimeZone(tz);
                timeZoneCache.put(tz, tzObj);
            }
        } else {
            tzObj = defaultTimeZone;
        }
        return tzObj;
    }

    /**
     * createEvent reads each of these columns except CALENDAR_ID, which it takes from the
     * CalendarInfo instead.
     */
    private String[] getProjection() {
        return new String[]{
                CalendarContract.Instances.EVENT_ID,
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Events.EVENT_TIMEZONE,
                CalendarContract.Events.HAS_ALARM,
                CalendarContract.Events.RRULE,
                CalendarContract.Events.RDATE,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.EVENT_LOCATION
        };
    }
}
