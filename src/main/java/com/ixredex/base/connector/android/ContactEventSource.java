/*
 * Turns contact event rows from the contacts provider, such as birthdays and anniversaries, into
 * AndroidContactEvent objects for one account. getEvents first buffers the query's rows as
 * ContactRow values, then hands every start-date string to the shared DateParser, then converts
 * each row with createEvent. For each row, createEvent parses the date, looks up the contact's
 * name with a second query that falls back to raw contacts, and computes the event date against
 * the current date. A row that fails any step is logged and left out rather than failing the whole
 * list.
 */
package com.ixredex.base.connector.android;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.connector.DataUtils;
import com.ixredex.base.connector.ValidationException;
import com.ixredex.base.model.ContactName;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AndroidContactEvent;
import com.ixredex.base.model.fae.EventType;
import com.ixredex.base.util.CursorReader;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.model.CalendarDate;
import com.ixredex.common.util.parser.DateParseException;
import com.ixredex.common.util.parser.DateParser;
import com.ixredex.common.util.parser.ParsedDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

class ContactEventSource implements EventSource {
    private static final Logger log = Logs.getLogger(ContactEventSource.class);

    /**
     * One parser per source; its candidate list is replaced on each getEvents call before any
     * parsing starts.
     */
    private final DateParser parser = new DateParser();
    private final AgendaApplication application;

    private final ContentResolver resolver;
    private final Uri uri;
    /**
     * Its account name decides which selection form getSelection and getSelectionArgs produce.
     */
    private final CalendarInfo account;

    public ContactEventSource(AgendaApplication application, Uri uri, ContentResolver resolver, CalendarInfo account) {
        this.application = application;
        this.uri = uri;
        this.resolver = resolver;
        this.account = account;
    }

    @Override
    public List<AbstractEvent> getEvents() {
        Stopwatch timer = Stopwatch.create();
        List<AbstractEvent> events = new ArrayList<>();
        // getSelection and getSelectionArgs branch on the same account-name test, so the number of
        // ? placeholders matches the number of arguments.
        Cursor cursor = resolver.query(uri, getProjection(), getSelection(), getSelectionArgs(), null);
        if (cursor != null) {
            try {
                CursorReader reader = new CursorReader(cursor);
                Calendar tempCal = Calendar.getInstance();
                // Today is read once per call, so every row's date is computed against the same
                // day.
                Date today = application.getCurrentDate().toCalendar().getTime();
                List<ContactRow> rows = new LinkedList<>();
                List<String> candidates = new LinkedList<>();
                while (cursor.moveToNext()) {
                    // "data1" and "data2" are the raw column names behind Event.START_DATE and
                    // Event.TYPE in the projection, and "_id" is the data row's own id.
                    String date = reader.getString("data1");
                    rows.add(new ContactRow(
                                    reader.getLong("_id"),
                                    reader.getLong("contact_id"),
                                    reader.getInt("data2"),
                                    date
                            )
                    );
                    // Every date string is added as a candidate, including null ones.
                    candidates.add(date);
                }
                // Rows are buffered so that the parser receives the full candidate list before any
                // single string is parsed below.
                parser.setCandidates(candidates);
                for (ContactRow row : rows) {
                    // A null result means the row was skipped. The shared Calendar is cleared
                    // after each row either way.
                    AbstractEvent event = createEvent(row, tempCal, today);
                    if (event != null) {
                        events.add(event);
                    }
                    tempCal.clear();
                }
            } finally {
                // The name lookups inside createEvent run extra queries while this cursor is still
                // open; it is closed only after every buffered row is converted.
                cursor.close();
            }
        }
        log.debug("query() fetched {} contact events from {} in {}ms", events.size(), uri, timer.elapsedMillis());
        return events;
    }

    private AbstractEvent createEvent(ContactRow row, Calendar tempCal, Date today) {
        // Returns null, after logging, in four cases: the start string is null, the parser returns
        // null, the parser throws DateParseException, or neither name lookup finds a row.
        long eventId = row.eventId;
        long contactId = row.contactId;
        int type = row.type;
        String date = row.startDate;
        if (date == null) {
            log.warn("Could not create event [{}] with type {} for contact [{}] because its start is null", eventId, type, contactId);
            return null;
        }
        try {
            ParsedDate parsedDate = parser.parse(date);
            if (parsedDate == null) {
                log.error("createEvent()", new ValidationException(date));
                return null;
            }

            ContactName name = getStructuredName(contactId);
            if (name == null) {
                log.error("No structured name found for contact [" + contactId + "]: cannot create appropriate event for Android event [" + eventId + "] with type [" + type + "]");
                return null;
            }

            // DataUtils.nextOccurrence receives the parsed date, today and the shared Calendar.
            // The event also keeps parsedDate.year as a separate argument.
            CalendarDate calendarDate = DataUtils.nextOccurrence(parsedDate, today, tempCal);
            return new AndroidContactEvent(toEventType(type), contactId, name, calendarDate, parsedDate.year);
        } catch (DateParseException e) {
            log.error("createEvent() ", e);
        }
        return null;
    }

    /**
     * Maps the provider's four event type constants one to one; any other value is logged and
     * yields null.
     */
    private EventType toEventType(int type) {
        if (type == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
            return EventType.BIRTHDAY;
        if (type == ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY)
            return EventType.ANNIVERSARY;
        if (type == ContactsContract.CommonDataKinds.Event.TYPE_OTHER)
            return EventType.OTHER;
        if (type == ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM)
            return EventType.CUSTOM;
        log.error("toEventTypeEnum() ", new RuntimeException("Unexpected type: " + type));
        return null;
    }

    private ContactName getStructuredName(long contactId) {
        // Selects this contact's structured-name data row, binding the MIME type and the contact
        // id as arguments.
        Cursor cursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                        ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.SUFFIX
                },
                ContactsContract.Contacts.Data.MIMETYPE + "=? and " + ContactsContract.Data.CONTACT_ID + "=?",
                new String[]{
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        String.valueOf(contactId)
                },
                null
        );
        ContactName name = null;
        if (cursor != null) {
            try {
                // If several rows match, only the first one is used.
                if (cursor.moveToFirst()) {
                    CursorReader reader = new CursorReader(cursor);
                    name = new ContactName(
                            reader.getString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME),
                            reader.getString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME),
                            reader.getString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME),
                            reader.getString(ContactsContract.CommonDataKinds.StructuredName.PREFIX),
                            reader.getString(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME),
                            reader.getString(ContactsContract.CommonDataKinds.StructuredName.SUFFIX)
                    );
                }
            } finally {
                cursor.close();
            }
        }
        // A null cursor and an empty result both lead to the raw-contact fallback.
        if (name == null) {
            log.warn("No structured name found for contact [" + contactId + "]: trying to obtain it from raw contacts");
            name = getRawContactName(contactId);
        }
        return name;
    }

    private ContactName getRawContactName(long contactId) {
        // Takes DISPLAY_NAME_PRIMARY from the first raw contact of this contact and leaves every
        // other name part null. Returns null when no row matches.
        Cursor cursor = resolver.query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY},
                ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)},
                null
        );
        ContactName name = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    CursorReader reader = new CursorReader(cursor);
                    name = new ContactName(
                            reader.getString(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY),
                            null,
                            null,
                            null,
                            null,
                            null
                    );
                }
            } finally {
                cursor.close();
            }
        }
        return name;
    }

    private String[] getProjection() {
        // The reader in getEvents looks these columns up as contact_id, _id, data2 and data1.
        return new String[]{
                ContactsContract.Data.CONTACT_ID,
                "_id",
                ContactsContract.CommonDataKinds.Event.TYPE,
                ContactsContract.CommonDataKinds.Event.START_DATE
        };
    }

    private String getSelection() {
        // One fixed account name is handled differently: its rows are matched by a null
        // ACCOUNT_NAME. Any other account name is bound as the second argument.
        if (!"#phone@calendar-vendor.example".equals(account.getAccountName())) {
            return ContactsContract.Contacts.Data.MIMETYPE + "=? AND " + ContactsContract.RawContacts.ACCOUNT_NAME + "=?";
        } else {
            return ContactsContract.Contacts.Data.MIMETYPE + "=? AND " + ContactsContract.RawContacts.ACCOUNT_NAME + " IS NULL";
        }
    }

    private String[] getSelectionArgs() {
        // Must stay in step with getSelection: two arguments for the placeholder form, one for the
        // IS NULL form.
        if (!"#phone@calendar-vendor.example".equals(account.getAccountName())) {
            return new String[]{ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, account.getAccountName()};
        } else {
            return new String[]{ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};
        }
    }

    /**
     * Holds one event row's values so they can be converted after the cursor loop has finished.
     */
    private static class ContactRow {
        final long eventId;
        final long contactId;
        final int type;
        final String startDate;

        private ContactRow(long eventId, long contactId, int type, String startDate) {
            this.eventId = eventId;
            this.contactId = contactId;
            this.type = type;
            this.startDate = startDate;
        }
    }
}
