/*
 * Checks how EventQuery options shape the rows its built loader returns: time windows around the
 * present, session slot filters, favorites only, and where rows without a start time sort. Each
 * test inserts events directly, builds the query, runs the loader synchronously and compares the
 * name column in order.
 */
package com.selbero.azimov.model;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventQueryTest {

    @Test
    public void timeFilterKeepsTheSessionsOfItsWindow() {
        // Times are Unix seconds, so relative to now: ended runs from -7200 to -3600, running from
        // -600 to +600, later starts at +3600 and much later at +7200.
        long now = System.currentTimeMillis() / 1000L;
        Database db = DatabaseHelper.getDatabase();
        String insert = "INSERT INTO event (serial, name, time_start, time_end) VALUES (?, ?, ?, ?)";
        db.execute(insert, 1, "ended", now - 7200, now - 3600);
        db.execute(insert, 2, "running", now - 600, now + 600);
        db.execute(insert, 3, "later", now + 3600, now + 7200);
        db.execute(insert, 4, "much later", now + 7200, now + 9000);

        assertEquals(List.of("running"), names(new EventQuery().setTimeFilter(EventTimeFilter.Window.NOW)));
        assertEquals(List.of("later", "much later"),
                names(new EventQuery().setTimeFilter(EventTimeFilter.Window.FUTURE)));
        // Descending order with a limit of 1 keeps only the future session with the latest start,
        // +7200.
        assertEquals(List.of("much later"), names(new EventQuery()
                .setTimeFilter(EventTimeFilter.Window.FUTURE).ascending(false).setLimit(1)));
    }

    @Test
    public void slotFilterKeepsItsSessionsAndWithTheCurrentOnesThoseStillRunning() {
        Database db = DatabaseHelper.getDatabase();
        String insert = "INSERT INTO event (serial, name, time_start, time_end) VALUES (?, ?, ?, ?)";
        db.execute(insert, 1, "early", 1000, 5000);
        db.execute(insert, 2, "in slot", 3000, 4000);
        db.execute(insert, 3, "also in slot", 3000, 3500);
        db.execute(insert, 4, "later", 6000, 7000);
        db.execute("INSERT INTO event (serial, name, event_type) VALUES (5, 'speaker', 1)");

        assertEquals(List.of("in slot", "also in slot"), names(new EventQuery().addSessionFilter("3000").orderBy("event.serial")));
        // Adding a null filter and session id 3000 also keeps early, which started at 1000 and is
        // still running at 3000 until 5000. The later event (6000) and the untimed speaker row
        // with event_type 1 stay out.
        assertEquals(List.of("early", "in slot", "also in slot"), names(new EventQuery()
                .addSessionFilter("3000").addSessionFilter(null).setSessionId(3000).orderBy("event.serial")));
    }

    @Test
    public void favoritesOnlyAndRowsWithoutTimeAtTheBottom() {
        Database db = DatabaseHelper.getDatabase();
        db.execute("INSERT INTO event (serial, name, time_start) VALUES (1, 'untimed', NULL)");
        db.execute("INSERT INTO event (serial, name, time_start) VALUES (2, 'second', 200)");
        db.execute("INSERT INTO event (serial, name, time_start) VALUES (3, 'first', 100)");
        db.execute("INSERT INTO favorite (type, serial) VALUES ('event', 2), ('event', 1)");

        // By default the row with a NULL start comes first, and bottom sort moves it last. The
        // favorites filter keeps only events 1 and 2, in the same relative order.
        assertEquals(List.of("untimed", "first", "second"), names(new EventQuery()));
        assertEquals(List.of("first", "second", "untimed"), names(new EventQuery().setBottomSort(true)));
        assertEquals(List.of("untimed", "second"), names(new EventQuery().setFilterFavorites(true)));
    }

    /**
     * Runs the built loader on the calling thread; try-with-resources closes the cursor even if
     * the name column is missing.
     */
    private static List<String> names(EventQuery query) {
        List<String> names = new ArrayList<>();
        try (Cursor rows = query.build().loadInBackground()) {
            while (rows.moveToNext()) {
                names.add(rows.getString(rows.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }
}
