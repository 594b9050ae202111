/*
 * Checks that saved values land either in an item's own row or in separately stored feedback
 * values. Also checks that a session's options loader lists the other sessions that share its
 * start time.
 */
package com.selbero.azimov.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.FragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class ItemValuesTest {

    @Test
    public void enteredValuesGoIntoTheItemsRowOrItsSavedValues() {
        Database db = DatabaseHelper.getDatabase();
        db.execute("INSERT INTO attendee (serial, first_name, last_name) VALUES (1, 'Ada', 'Byron')");
        AttendeeModel ada = new AttendeeModel(1);
        assertNull(ada.getFeedbackValue("notes"));

        // last_name lands in the attendee row and is read back by getLastName, while notes comes
        // back through the feedback loader as a value whose serial_ref is 1.
        ada.saveValues(Map.of("last_name", "Lovelace", "notes", "Met at the keynote"));

        assertEquals("Lovelace", ada.getLastName());
        assertEquals("Met at the keynote", ada.getFeedbackValue("notes"));
        try (Cursor saved = ada.createFeedbackLoader("notes").loadInBackground()) {
            saved.moveToFirst();
            assertEquals("Met at the keynote", saved.getString(saved.getColumnIndexOrThrow("value")));
            assertEquals(1L, saved.getLong(saved.getColumnIndexOrThrow("serial_ref")));
        }
        // An Event with the same serial 1 gets null, so the saved note is not found by serial
        // alone.
        assertNull(new Event(1).getFeedbackValue("notes"));
    }

    @Test
    public void optionsOfASessionAreTheOthersStartingWithIt() {
        Database db = DatabaseHelper.getDatabase();
        String insert = "INSERT INTO event (serial, name, time_start, sort_order) VALUES (?, ?, ?, ?)";
        db.execute(insert, 1, "Keynote", 100, 1);
        db.execute(insert, 2, "Workshop", 100, 2);
        db.execute(insert, 3, "Lunch", 200, 3);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();

        // Keynote starts at 100, so its options hold only Workshop, which shares that start;
        // Keynote itself and Lunch at 200 are left out.
        try (Cursor options = new EventTimeFilter(1).createOptionsLoader(activity).loadInBackground()) {
            assertEquals(1, options.getCount());
            options.moveToFirst();
            assertEquals("Workshop", options.getString(options.getColumnIndexOrThrow("name")));
        }
    }
}
