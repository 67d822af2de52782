// STAND-IN for the device's calendar and contacts providers, which Robolectric does not have: a
// ContentProvider backed by an in-memory SQLite database. Not the providers: own code written from
// the callers.
package com.ixredex.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered under the calendar or the contacts authority by the start command and the tests. It
 * answers from the rows inserted into it: calendars and events (an event is one instance;
 * recurrence rules are not expanded), raw contacts and their data rows. As the device's providers
 * do, it announces every change on its authority's root URI.
 */
public class DeviceProviderStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " calendar_displayName TEXT, account_name TEXT, account_type TEXT, ownerAccount TEXT,"
                + " calendar_color INTEGER DEFAULT 0, calendar_timezone TEXT, visible INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                + " title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER,"
                + " eventTimezone TEXT, allDay INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0, rrule TEXT, rdate TEXT)");
        db.execSQL("CREATE VIEW instances AS SELECT _id, _id AS event_id, calendar_id, title, description,"
                + " eventLocation, dtstart, dtend, eventTimezone, allDay, hasAlarm, rrule, rdate,"
                + " dtstart AS \"begin\", dtend AS \"end\" FROM events");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT, display_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT)");
        db.execSQL("CREATE VIEW data_view AS SELECT data._id AS _id, raw_contact_id, mimetype, data1, data2,"
                + " data3, data4, data5, data6, contact_id, account_name, account_type, display_name"
                + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id");
        return true;
    }

    /** The table a URI names: its first path segment. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? "" : segments.get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if ("instances".equals(table)) {
            // content://com.android.calendar/instances/when/<begin>/<end>: instances overlapping it
            List<String> segments = uri.getPathSegments();
            String range = "\"begin\" < ? AND \"end\" > ?";
            selection = selection == null ? range : "(" + selection + ") AND " + range;
            List<String> args = new ArrayList<String>();
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
            args.add(segments.get(3));
            args.add(segments.get(2));
            selectionArgs = args.toArray(new String[0]);
        } else if ("data".equals(table)) {
            table = "data_view";
        } else if (!"calendars".equals(table) && !"events".equals(table) && !"raw_contacts".equals(table)) {
            return null;
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = db.insert(table, null, values);
        if ("raw_contacts".equals(table) && !values.containsKey("contact_id")) {
            ContentValues contact = new ContentValues();
            contact.put("contact_id", id);
            db.update(table, contact, "_id = ?", new String[] {Long.toString(id)});
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).build(), null);
    }

    /** The authorities this stand-in is registered under. */
    public static final String[] AUTHORITIES = {CalendarContract.AUTHORITY, ContactsContract.AUTHORITY};
}
