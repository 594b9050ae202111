/*
 * Builds a plain-text list of the user's favorites, one block per tab, with one database query for
 * each tab. exportFavorites then hands that text to the system's share chooser.
 */
package app.export;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selbero.azimov.R;
import com.selbero.azimov.model.DatabaseHelper;

import java.util.List;

import app.tabs.TabModel;

/**
 * Sends the user's favorites, by tab, to an app that takes text (mail, notes, ...).
 */
public final class ExportHelper {

    private ExportHelper() {
    }

    /** The text of the favorites of the tabs: each tab's name, then its favorites' names. */
    public static String favoritesText(List<TabModel.Tab> tabs) {
        StringBuilder text = new StringBuilder();
        for (TabModel.Tab tab : tabs) {
            // The tab's class id names both the table to read and the favorite type to match,
            // except that "event_type" tabs read the event table.
            String table = tab.getClassId().equals("event_type") ? "event" : tab.getClassId();
            // Attendees have no single name column, so SQL joins their first and last names with a
            // space.
            String name = table.equals("attendee") ? "first_name || ' ' || last_name" : "name";
            text.append(tab.getName()).append('\n');
            // For example, an "attendee" tab binds "attendee" as the favorite type, and ORDER BY 1
            // sorts the joined names.
            try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT " + name + " FROM " + table
                    + " WHERE serial IN (SELECT serial FROM favorite WHERE type = ?) ORDER BY 1", table)) {
                while (rows.moveToNext()) {
                    text.append("- ").append(rows.getString(0)).append('\n');
                }
            }
        }
        return text.toString();
    }

    public static void exportFavorites(Context context, List<TabModel.Tab> tabs) {
        share(context, context.getString(R.string.export_favorites), favoritesText(tabs));
    }

    static void share(Context context, String subject, String text) {
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the context is not an activity.
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text), subject)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
