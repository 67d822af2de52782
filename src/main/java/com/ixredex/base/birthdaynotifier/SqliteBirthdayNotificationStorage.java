/*
 * Keeps birthday notification data in one SQLite table keyed by a text key, with the contact event
 * and day stored as Java-serialized blobs next to the notification id and a deleted flag. save
 * writes a whole row and replaces any row that has the same key. load reads the row back and
 * deserializes both blobs; if either cannot be restored it deletes the row and throws. markDeleted
 * is a load followed by a save, so it has the same corruption handling. Schema supplies the table
 * and column names, and DatabaseHelper creates the table when the database is first opened.
 */
package com.ixredex.base.birthdaynotifier;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.util.Serializer;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.model.MidnightDate;

import java.util.HashSet;
import java.util.Set;

public class SqliteBirthdayNotificationStorage implements BirthdayNotificationStorage {

    private static final Logger log =  Logs.getLogger(SqliteBirthdayNotificationStorage.class);
    /**
     * Each operation asks this helper for a readable or writable handle rather than keeping one
     * open.
     */
    private final DatabaseHelper dbHelper;

    public SqliteBirthdayNotificationStorage(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public void save(String key, BirthdayNotificationData notificationData) {

        // Column names come from the Schema enum constants, which are the same names used in
        // TABLE_CREATE and in every query.
        ContentValues cv = new ContentValues();
        cv.put(Schema.Column.key.toString(), key);
        cv.put(Schema.Column.notificationId.toString(), notificationData.getNotificationId());
        cv.put(Schema.Column.serializedEvent.toString(), serializeEvent(notificationData.getContactEvent()));
        cv.put(Schema.Column.serializedDay.toString(), serializeDay(notificationData.getDate()));
        // Stored as 1 or 0; load treats only 1 as deleted.
        cv.put(Schema.Column.deleted.toString(), notificationData.isDeleted() ? 1 : 0);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // key is the primary key, so CONFLICT_REPLACE overwrites an existing row for the same key
        // instead of adding a second one.
        long rowId = db.insertWithOnConflict(Schema.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        // -1 means the insert failed; a plain replace is tried once more, and its result is not
        // checked.
        if (rowId == -1) {
            db.replace(Schema.TABLE_NAME, null, cv);
        }
    }

    /**
     * Returns an empty array when serialization throws, so save still writes the row. An empty
     * blob cannot be deserialized, so load later treats that row as corrupted.
     */
    private byte[] serializeEvent(ContactEvent contactEvent) {

        byte[] serializedEvent = new byte[0];
        try {
            serializedEvent = Serializer.serialize(contactEvent);
        } catch (IllegalArgumentException e) {
            log.error("Unexpected exception has been thrown during serialization of event [" + contactEvent + "]", e);
        }
        return serializedEvent;
    }

    /**
     * Uses the same empty-array fallback as serializeEvent, here for the day.
     */
    private byte[] serializeDay(MidnightDate date) {

        byte[] serializedDate = new byte[0];
        try {
            serializedDate = Serializer.serialize(date);
        } catch (IllegalArgumentException e) {
            log.error("Unexpected exception has been thrown during serialization of day [" + date + "]", e);
        }
        return serializedDate;
    }

    @Override
    public BirthdayNotificationData load(String key) throws CorruptedNotificationException {

        BirthdayNotificationData notificationData = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Selects all columns by key; because key is the primary key, at most one row matches.
        Cursor cursor = db.query(Schema.TABLE_NAME, null,
                Schema.Column.key + "=?", new String[]{ key }, null, null, null);

        if (null != cursor) {
            try {
                // If no row matches, notificationData stays null, and that null is what callers
                // receive.
                if (cursor.moveToFirst()) {
                    int notificationId = cursor.getInt(cursor.getColumnIndex(Schema.Column.notificationId.toString()));
                    ContactEvent event = deserializeEvent(cursor.getBlob(cursor.getColumnIndex(Schema.Column.serializedEvent.toString())));
                    MidnightDate day = deserializeDay(cursor.getBlob(cursor.getColumnIndex(Schema.Column.serializedDay.toString())));
                    // A blob that failed to deserialize comes back as null. The row is removed
                    // before throwing, so the next load for this key returns null instead of
                    // throwing again.
                    if (event == null || day == null) {
                        log.warn("Storage contains notification {} with corrupted event or day: removing it's data from the storage", notificationId);
                        delete(key);
                        throw new CorruptedNotificationException();
                    }
                    boolean isDeleted = cursor.getInt(cursor.getColumnIndex(Schema.Column.deleted.toString())) == 1;
                    notificationData = new BirthdayNotificationData(notificationId, event, day);
                    notificationData.setDeleted(isDeleted);
                }
            } finally {
                // The close is in finally so the cursor is released even when the corruption
                // exception is thrown.
                cursor.close();
            }
        }

        return notificationData;
    }

    /**
     * Turns the IllegalArgumentException from Serializer into null, which load checks for.
     */
    private ContactEvent deserializeEvent(byte[] serialized) {

        ContactEvent event = null;
        try {
            event = Serializer.deserialize(serialized);
        } catch (IllegalArgumentException e) {
            log.error("Unexpected exception has been thrown during deserialization event blob", e);
        }
        return event;
    }

    private MidnightDate deserializeDay(byte[] serialized) {

        MidnightDate day = null;
        try {
            day = Serializer.deserialize(serialized);
        } catch (IllegalArgumentException e) {
            log.error("Unexpected exception has been thrown during deserialization event blob", e);
        }
        return day;
    }

    /**
     * Removes the row entirely. markDeleted is different: it keeps the row and only sets the flag.
     */
    @Override
    public void delete(String key) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(Schema.TABLE_NAME, Schema.Column.key + "=?", new String[]{ key });
    }

    @Override
    public void markDeleted(String key) throws CorruptedNotificationException {

        // A corrupted row is deleted inside load and the exception propagates, so nothing is saved
        // in that case.
        BirthdayNotificationData notificationData = load(key);
        if (notificationData == null) {
            log.warn("Could not maker birthday notification data as deleted: no data found for key '{}'", key);
        } else {
            notificationData.setDeleted(true);
            this.save(key, notificationData);
        }
    }

    /**
     * Includes keys of rows marked deleted; only delete removes a key from this set.
     */
    @Override
    public Set<String> getKeys() {

        // Reads only the key column, for every row.
        Set<String> keys = new HashSet<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(Schema.TABLE_NAME, new String[] {Schema.Column.key.toString()}, null, null, null, null, null);

        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    keys.add(cursor.getString(cursor.getColumnIndex(Schema.Column.key.toString())));
                }
            } finally {
                cursor.close();
            }
        }

        return keys;
    }

    private static class Schema {

        public static final String TABLE_NAME = "BirthdayNotifierStorage";

        enum Column {
            key,
            notificationId,
            serializedEvent,
            serializedDay,
            deleted
        }

        /**
         * notificationId and deleted are NOT NULL; the two blob columns may hold null.
         */
        public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + Column.key + " TEXT PRIMARY KEY, "
                + Column.notificationId + " INTEGER NOT NULL, "
                + Column.serializedEvent + " BLOB, "
                + Column.serializedDay + " BLOB, "
                + Column.deleted + " INTEGER NOT NULL "
                + ")";
    };


    /**
     * The database file name is the table name plus ".db", at schema version 1.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static String databaseName = Schema.TABLE_NAME + ".db";
        private static int databaseVersion = 1;

        public DatabaseHelper(Context context) {
            super(context, databaseName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(Schema.TABLE_CREATE);
        }

        /**
         * Only runs CREATE TABLE IF NOT EXISTS, so a version bump keeps the existing table and its
         * rows unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

}
