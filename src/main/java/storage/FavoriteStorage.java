package storage;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;

/**
 * The user's favorite events as stored: the code of each (1, or its rank for ranked favorites).
 */
public final class FavoriteStorage {

    private FavoriteStorage() {
    }

    /** The stored code of the event with the serial; 0 when it is no favorite. */
    public static int getFavoriteState(Context context, String serial, long id) {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                "SELECT code FROM favorite WHERE type = 'event' AND serial = ?", String.valueOf(id))) {
            return row.moveToFirst() ? row.getInt(0) : 0;
        }
    }
}
