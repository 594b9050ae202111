package presenter;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;

/**
 * The text of an item's entries (its speakers, its exhibitors): their names, one a line.
 */
public class TextPresenter {

    private final String serial;

    public TextPresenter(String serial) {
        this.serial = serial;
    }

    public String getAttendeesText() {
        StringBuilder text = new StringBuilder();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT name FROM event WHERE parent_ref = ?"
                + " AND event_type IS NOT NULL ORDER BY sort_order, name_last, name", serial)) {
            while (rows.moveToNext()) {
                text.append(text.length() == 0 ? "" : "\n").append(rows.getString(0));
            }
        }
        return text.toString();
    }
}
