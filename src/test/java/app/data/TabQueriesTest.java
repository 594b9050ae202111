/*
 * Checks the list loaders of the connections and notes tabs against rows inserted into the app
 * database, reading each loader's cursor into a list of names. Connections start from favorite
 * entries and widen by degree through a shared parent_ref, optionally limited to named event
 * types; the notes loaders list only items whose notes were saved.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.Notes;
import util.SearchLoader;

@RunWith(RobolectricTestRunner.class)
public class TabQueriesTest {

    /**
     * Runs the loader synchronously, closes its cursor and returns the name column in cursor
     * order.
     */
    private static List<String> names(SearchLoader loader) {
        List<String> names = new ArrayList<>();
        try (Cursor rows = loader.loadInBackground()) {
            while (rows.moveToNext()) {
                names.add(rows.getString(rows.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }

    @Test
    public void connectionsAreTheFavoriteEntriesThenThoseOfTheirEventsUpToTheDegree() {
        Database db = DatabaseHelper.getDatabase();
        db.execute("INSERT INTO event_type (serial, name) VALUES (1, 'Speakers'), (2, 'Exhibitors')");
        String insert = "INSERT INTO event (serial, name, event_type, parent_ref) VALUES (?, ?, ?, ?)";
        // Grace, Ada and Stand 4 share parent 100 while Alan is under 200, and only Grace is made
        // a favorite below.
        db.execute(insert, 10, "Grace", 1, 100);
        db.execute(insert, 11, "Ada", 1, 100);
        db.execute(insert, 12, "Stand 4", 2, 100);
        db.execute(insert, 13, "Alan", 1, 200);
        new Event(10).storeFavoriteCode(1);
        Context context = RuntimeEnvironment.getApplication();

        // Degree 1 yields only the favorite itself; degree 2 adds the others under parent 100 but
        // not Alan; the Speakers type filter then drops Stand 4.
        assertEquals(List.of("Grace"), names(ConnectionQueries.create(context, null, 1)));
        assertEquals(List.of("Grace", "Ada", "Stand 4"), names(ConnectionQueries.create(context, null, 2)));
        assertEquals(List.of("Grace", "Ada"), names(ConnectionQueries.create(context, new String[]{"Speakers"}, 2)));
    }

    @Test
    public void notesListTheItemsOfTheTypesWithNotes() {
        Database db = DatabaseHelper.getDatabase();
        db.execute("INSERT INTO event (serial, name, time_start) VALUES (1, 'Keynote', 100), (2, 'Panel', 200)");
        db.execute("INSERT INTO venue (serial, name) VALUES (1, 'Main Hall')");
        new Event(2).saveValues(Map.of(Notes.NOTES, "Ask about SQLite"));
        Context context = RuntimeEnvironment.getApplication();

        // Only Panel has saved notes, so Keynote is left out; limiting to the venue type, or
        // asking for venues, yields nothing because Main Hall has no notes.
        assertEquals(List.of("Panel"), names(Notes.createSessionLoader(context, null)));
        assertEquals(List.of(), names(Notes.createSessionLoader(context, new String[]{"venue"})));
        assertEquals(List.of(), names(Notes.createVenueLoader(context, null)));
    }
}
