/*
 * Fetches events and calendar color facts from the calendars that the given selection allows.
 * fetch reads all calendars and drops those whose settings key is not selected. It then builds one
 * event source per remaining calendar, reading contact data for contact-kind calendars and
 * calendar instances for the rest, and gathers their events in calendar order. Any exception along
 * the way becomes a result that carries a ConnectorException instead of events.
 */
package com.ixredex.base.connector.android;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.TimeConstants;
import com.ixredex.base.connector.ConnectorException;
import com.ixredex.base.connector.DataSource;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AbstractFact;
import com.ixredex.base.model.fae.CalendarColorFact;
import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.util.AppCalendarUtils;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.ViewSettingsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class AndroidConnector implements DataSource {

    private static final Logger log = Logs.getLogger(AndroidConnector.class);

    private final AgendaApplication context;
    private final Selection selection;

    protected AndroidConnector(AgendaApplication context, Selection selection) {
        this.context = context;
        this.selection = selection;
    }

    @Override
    public synchronized Fae fetch() {
        Fae fae;
        try {
            List<CalendarInfo> calendars = resolveCalendars(selection);

            // Presized for 4096 events to limit regrowth while sources are appended.
            List<AbstractEvent> events = new ArrayList<AbstractEvent>(4 * 1024);
            List<EventSource> sources = createQueryTasks(calendars);
            for (EventSource source : sources) {
                events.addAll(source.getEvents());
            }
            List<AbstractFact> facts = toColorFacts(calendars);
            fae = new Fae(events, facts);
        }
        catch (Exception e) {
            // The failure is logged at debug level only and returned inside the result, so callers
            // must inspect the result rather than catch an exception.
            log.debug("getData()", e);
            fae = new Fae(new ConnectorException(e));
        }
        return fae;
    }

    private List<CalendarInfo> resolveCalendars(Selection selection) {
        Stopwatch sw = Stopwatch.create();

        AndroidCalendarReader reader = new AndroidCalendarReader(context);
        List<CalendarInfo> calendars = reader.readCalendars();

        for (Iterator<CalendarInfo> it = calendars.iterator(); it.hasNext();) {
            CalendarInfo calendar = it.next();
            // The key combines account name and calendar ID. Per-account synthetic contact
            // calendars share one ID, so only the account name keeps their keys apart.
            String id = ViewSettingsHelper.buildCalendarKey(context,
                calendar.getAccountName(), calendar.getCalendarId());
            if (!selection.isSelected(id)) {
                // Removes the calendar in place through the iterator, so the reader's list itself
                // becomes the filtered result.
                it.remove();
            }
        }

        log.debug("resolveAndroidCalendars() found {} calendars in {}ms",
            calendars.size(), sw.elapsedMillis());

        return calendars;
    }

    private List<EventSource> createQueryTasks(List<CalendarInfo> calendars) {
        Stopwatch sw = Stopwatch.create();

        List<EventSource> result = new LinkedList<EventSource>();
        ContentResolver resolver = context.getContentResolver();

        // The selection's day range is used for every instance query built below.
        int daysBefore = selection.getRangeDays();

        for (final CalendarInfo calendar : calendars) {
            EventSource source;
            if (calendar.getKind() == CalendarInfo.CalendarKind.CONTACTS) {
                source = new ContactEventSource(context, ContactsContract.Data.CONTENT_URI,
                    resolver, calendar);
            }
            else {
                // Builds two URIs over the same range, one in the device's default zone and one in
                // UTC, and hands both to the calendar source.
                Uri queryUri = AppCalendarUtils.buildInstancesUri(TimeZone.getDefault(),
                    context.getCurrentDate(), daysBefore);
                Uri utcQueryUri = AppCalendarUtils.buildInstancesUri(TimeConstants.UTC,
                    context.getCurrentDate(), daysBefore);
                source = new CalendarEventSource(
                    resolver, queryUri, utcQueryUri, calendar);
            }
            result.add(source);
        }

        log.debug("createQueryTasks() created {} query tasks in {}ms",
            result.size(), sw.elapsedMillis());

        return result;
    }

    /**
     * Yields one color fact per calendar, keyed by the calendar ID as text. fetch passes the
     * filtered list, so unselected calendars get no color fact.
     */
    public List<AbstractFact> toColorFacts(List<CalendarInfo> calendars) {
        List<AbstractFact> facts = new ArrayList<AbstractFact>();

        for (CalendarInfo calendar : calendars) {
            facts.add(new CalendarColorFact(String.valueOf(calendar.getCalendarId()),
                    calendar.getColor()));
        }
        return facts;
    }

    @Override
    public String toString() {
        return "AndroidConnector";
    }


    /**
     * Supplies the calendar keys to include and the day range used for instance queries.
     */
    public interface Selection {

        boolean isSelected(String name);

        int getRangeDays();
    }
}
