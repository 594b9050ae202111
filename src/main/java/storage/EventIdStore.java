package storage;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;

/**
 * The events that the user has voted for: the serials of their favorites.
 */
public final class EventIdStore {

    private EventIdStore() {
    }

    /** The serials, separated by commas; empty for none. */
    public static String getSavedIds() {
        StringBuilder ids = new StringBuilder();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT serial FROM favorite WHERE type = 'event'")) {
            while (rows.moveToNext()) {
                ids.append(ids.length() == 0 ? "" : ",").append(rows.getLong(0));
            }
        }
        return ids.toString();
    }
}
