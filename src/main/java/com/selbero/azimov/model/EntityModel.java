package com.selbero.azimov.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * An item of the event's content: a row of one table of the content database, by its serial.
 */
public class EntityModel {

    protected final long serial;
    private final String table;
    private ContentValues values;

    public EntityModel(String table, long serial) {
        this.table = table;
        this.serial = serial;
    }

    public long getSerial() {
        return serial;
    }

    public long getId() {
        return serial;
    }

    public String getTable() {
        return table;
    }

    /** The item's row, read once; empty when the table has no such row. */
    protected synchronized ContentValues values() {
        if (values == null) {
            values = new ContentValues();
            try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                    "SELECT * FROM " + table + " WHERE serial = ?", String.valueOf(serial))) {
                if (row.moveToFirst()) {
                    DatabaseUtils.cursorRowToContentValues(row, values);
                }
            }
        }
        return values;
    }

    /** Whether the content holds the item. */
    public boolean exists() {
        return values().size() > 0;
    }

    public String getString(String column) {
        return values().getAsString(column);
    }

    public Long getLong(String column) {
        return values().getAsLong(column);
    }
}
