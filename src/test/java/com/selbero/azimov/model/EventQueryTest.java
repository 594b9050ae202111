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
        assertEquals(List.of("much later"), names(new EventQuery()
                .setTimeFilter(EventTimeFilter.Window.FUTURE).ascending(false).setLimit(1)));
    }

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
