/*
 * Checks list queries against rows inserted straight into the test database: venue categories by
 * parent or by name search, the venues of a category, and the sections and links of an event. Each
 * loader runs synchronously through a direct loadInBackground call. Its cursor is drained into a
 * list of one column so that whole results, order included, can be compared.
 */
package com.selbero.azimov.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.FragmentActivity;

import util.SearchLoader;

@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {

    /**
     * Takes ownership of the cursor: try-with-resources closes it even when the column is missing
     * and getColumnIndexOrThrow throws.
     */
    private static List<String> column(Cursor rows, String name) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = rows) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
            }
        }
        return values;
    }

    public static List<String> names(SearchLoader loader) {
        return column(loader.loadInBackground(), "name");
    }

    @Test
    public void categoriesAtTheTopUnderAParentOrByTheirNameAndTheVenuesOfACategory() {
        Database db = DatabaseHelper.getDatabase();
        // Category 3 is the only child and sits under category 2; only venue 10 is linked to a
        // category, number 1, through category_item.
        db.execute("INSERT INTO venue_category (serial, name, parent_ref, sort_order) VALUES"
                + " (1, 'Halls', NULL, 1), (2, 'Rooms', NULL, 2), (3, 'Upper rooms', 2, 1)");
        db.execute("INSERT INTO venue (serial, name, sort_order) VALUES (10, 'Main Hall', 1), (11, 'Room A', 2)");
        db.execute("INSERT INTO category_item (type, category_serial, item_serial) VALUES ('venue_category', 1, 10)");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();

        assertEquals(List.of("Halls", "Rooms"), names(VenueModel.createSearchLoader(activity, -1, null, false)));
        assertEquals(List.of("Upper rooms"), names(VenueModel.createSearchLoader(activity, 2, null, false)));
        // With parent -1 and the search "room", both names containing it match whatever their
        // parent. Upper rooms comes first by its sort_order of 1, and Halls drops out.
        assertEquals(List.of("Upper rooms", "Rooms"), names(VenueModel.createSearchLoader(activity, -1, "room", true)));
        assertEquals(List.of("Main Hall"), names(VenueModel.loaderFor(activity, 1)));
        // A category of -1 returns every venue, in sort_order.
        assertEquals(List.of("Main Hall", "Room A"), names(VenueModel.loaderFor(activity, -1)));
    }

    @Test
    public void actionLinksComeInTheirSectionsOfTheirEvent() {
        Database db = DatabaseHelper.getDatabase();
        String insert = "INSERT INTO link (serial, event_serial, title, url, sort_order, section) VALUES (?, ?, ?, ?, ?, ?)";
        db.execute(insert, 1, 100, "Website", "https://summit.example", 3, "About");
        db.execute(insert, 2, 100, "Sessions", "/events", 1, "Explore");
        db.execute(insert, 3, 100, "Venues", "/venues", 2, "Explore");
        db.execute(insert, 4, 200, "Other", "/events", 1, "Other event");
        Context context = RuntimeEnvironment.getApplication();

        // Explore comes before About, which matches the lowest sort_order of their links (1
        // against 3) rather than their names; the section of event 200 is left out.
        assertEquals(List.of("Explore", "About"), column(SectionRepository.queryCursor("100", "0", false, false), "section"));
        assertEquals(List.of("Sessions", "Venues"),
                column(SectionRepository.createLoader(context, "Explore", "100", "0", false, false).loadInBackground(), "title"));
        assertEquals(List.of("Other", "Sessions", "Venues", "Website"),
                column(SectionRepository.createLoader(context, "0", "0", "0", false, false).loadInBackground(), "title"));
    }
}
