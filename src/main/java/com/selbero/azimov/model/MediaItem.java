package com.selbero.azimov.model;

import android.database.Cursor;

/**
 * A picture of the content (the media table), by its serial.
 */
public class MediaItem {

    private final long serial;

    public MediaItem(long serial) {
        this.serial = serial;
    }

    /** The picture's address; null for none. */
    public String getUrl() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT url FROM media WHERE serial = ?",
                String.valueOf(serial))) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }
}
