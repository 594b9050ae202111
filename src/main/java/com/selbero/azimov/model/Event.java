package com.selbero.azimov.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.Date;

/**
 * An item of the event's content, by its serial: a row of the event table (events, sessions and
 * the entries of the indexes, told apart by event_type), or of another content table for the
 * models that extend it.
 */
public class Event {

    protected final long serial;
    private final String table;
    private ContentValues values;

    public Event(long serial) {
        this("event", serial);
    }

    protected Event(String table, long serial) {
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

    public String getName() {
        return getString("name");
    }

    public String getType() {
        return getString("event_type");
    }

    public Date getStartDate() {
        return date("time_start");
    }

    public Date getEndDate() {
        return date("time_end");
    }

    private Date date(String column) {
        Long seconds = getLong(column);
        return seconds == null ? null : new Date(seconds * 1000L);
    }
}
