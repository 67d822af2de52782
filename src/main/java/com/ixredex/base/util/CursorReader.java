/*
 * Reads typed values from the current row of a wrapped cursor by column name, looking up the
 * column index on every call.
 */
package com.ixredex.base.util;

import android.database.Cursor;

public class CursorReader {

    private final Cursor cursor;

    public CursorReader(Cursor cursor) {
        this.cursor = cursor;
    }

    public long getLong(String columnName) {
        return this.cursor.getLong(this.cursor.getColumnIndex(columnName));
    }

    public boolean getBoolean(String columnName) {
        // Any positive value reads as true; 0 and negative values read as false.
        return this.cursor.getInt(this.cursor.getColumnIndex(columnName)) > 0;
    }

    public int getInt(String columnName) {
        return this.cursor.getInt(this.cursor.getColumnIndex(columnName));
    }

    public String getString(String columnName) {
        int columnIndex = this.cursor.getColumnIndex(columnName);
        // Unlike the other getters, this one checks for SQL NULL and returns null for it.
        return this.cursor.isNull(columnIndex) ? null : this.cursor.getString(columnIndex);
    }
}
