package app.data;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;

/**
 * The user's favorites as a whole.
 */
public class FavoriteModel {

    /** How many items the user keeps as favorites. */
    public int getCount() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM favorite")) {
            return row.moveToFirst() ? row.getInt(0) : 0;
        }
    }
}
