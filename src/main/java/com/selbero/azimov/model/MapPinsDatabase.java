package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;

/**
 * The pins that the user put on the maps (the map_pin table), opened for a screen's use and
 * closed after it.
 */
public class MapPinsDatabase {

    private Database db;

    public void open(Context context) {
        db = DatabaseHelper.getDatabase();
    }

    public void close() {
        db = null;
    }

    /** Every pin, oldest first: id, title, lat, lon, image. */
    public Cursor queryPins() {
        return db.rawQuery("SELECT id, title, lat, lon, image FROM map_pin ORDER BY id");
    }

    /** Keeps the pin; its id. */
    public long insertPin(String title, LatLng position, String image, String details) {
        db.execute("INSERT INTO map_pin (title, lat, lon, image, details) VALUES (?, ?, ?, ?, ?)",
                title, position.latitude, position.longitude, image, details);
        try (Cursor row = db.rawQuery("SELECT last_insert_rowid()")) {
            row.moveToFirst();
            return row.getLong(0);
        }
    }

    public void deletePin(long id) {
        db.execute("DELETE FROM map_pin WHERE id = ?", id);
    }
}
