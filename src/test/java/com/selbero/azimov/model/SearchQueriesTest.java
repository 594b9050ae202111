/*
 * Seeds the database before each test with one parent event, its sessions, two typed entries, tags
 * and venues. The tests then check that SearchQueries narrows each kind of result by a
 * case-insensitive substring, a parent, a type or tag name and an exclusion list, and that tag
 * lookups return the items carrying every chosen tag. Results are compared in order through
 * ContentListsTest.names.
 */
package com.selbero.azimov.model;

import static com.selbero.azimov.model.ContentListsTest.names;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchQueriesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void content() {
        Database db = DatabaseHelper.getDatabase();
        // Rows 101 to 103 sit under parent 100 with no type, while 110 and 111 carry event types
        // 40 and 41, which the type filter in entities matches by name.
        db.execute("INSERT INTO event (serial, name, parent_ref, event_type, original_serial, sort_order) VALUES"
                + " (100, 'Open Source Summit', NULL, NULL, 'E100', 1), (101, 'Opening Keynote', 100, NULL, 'E101', 1),"
                + " (102, 'Databases on Phones', 100, NULL, 'E102', 2), (103, 'Closing Panel', 100, NULL, 'E103', 3),"
                + " (110, 'Grace Hopper', 100, 40, 'E110', 1), (111, 'Hopper Labs', 100, 41, 'E111', 2)");
        db.execute("INSERT INTO event_type (serial, name, sort_order) VALUES (40, 'Speakers', 1), (41, 'Exhibitors', 2)");
        db.execute("INSERT INTO event_category (serial, name, parent_ref, sort_order) VALUES"
                + " (20, 'Keynotes', NULL, 1), (21, 'Talks', NULL, 2), (22, 'Lightning talks', 21, 3)");
        // Session 101 carries both tag 20 and tag 21 and is the only row with both, which the
        // two-tag lookup in the second test relies on.
        db.execute("INSERT INTO category_item (type, category_serial, item_serial) VALUES ('event_category', 20, 101),"
                + " ('event_category', 21, 101), ('event_category', 21, 102), ('event_category', 20, 103)");
        db.execute("INSERT INTO venue (serial, name, sort_order) VALUES (10, 'Main Hall', 1), (11, 'Room B', 2)");
    }

    @Test
    public void theSearchFindsTheTypedWordsInSessionsEntriesAndVenuesByTypeAndFilter() {
        assertEquals(List.of("Opening Keynote"), names(SearchQueries.sessions(context, "note", -1, null)));
        // Of the rows under parent 100 whose names contain an o, only 101 and 103 carry the
        // Keynotes tag, so 102 drops out.
        assertEquals(List.of("Opening Keynote", "Closing Panel"), names(SearchQueries.sessions(context, "o", 100, "Keynotes")));
        // Parent 99 has no rows, so the filter yields an empty list rather than falling back to
        // everything.
        assertEquals(List.of(), names(SearchQueries.sessions(context, "o", 99, null)));
        assertEquals(List.of("Grace Hopper", "Hopper Labs"), names(SearchQueries.entities(context, "hop", -1, null, null)));
        assertEquals(List.of("Hopper Labs"), names(SearchQueries.entities(context, "hop", -1, "Exhibitors", null)));
        // Listing E110 in the last argument drops that entry by its original serial, leaving only
        // 111.
        assertEquals(List.of("Hopper Labs"), names(SearchQueries.entities(context, "hop", -1, null, new String[] {"E110"})));
        assertEquals(List.of("Main Hall"), names(SearchQueries.venues(context, "", "", "hall")));
        // Besides the All entry, the list holds only the single event seeded with a null
        // parent_ref.
        assertArrayEquals(new String[] {"All", "Open Source Summit"}, NameArrays.getNames(true));
    }

    @Test
    public void tagsAreFoundByNameInTheirCollectionAndListTheItemsThatCarryThemAll() {
        // With collection -1, tags from both levels are searched, so the root tag Talks and its
        // child Lightning talks both match talk regardless of case.
        assertEquals(List.of("Talks", "Lightning talks"), names(SearchQueries.tags(context, "talk", "-1")));
        // Collection 21 limits the result to tags whose parent is 21, and an empty query matches
        // all of them.
        assertEquals(List.of("Lightning talks"), names(SearchQueries.tags(context, "", "21")));
        assertEquals(List.of("Closing Panel", "Opening Keynote"), names(SearchQueries.taggedItems(context, List.of("Keynotes"))));
        // With two tags, only the item carrying both is kept, which is 101.
        assertEquals(List.of("Opening Keynote"), names(SearchQueries.taggedItems(context, List.of("Keynotes", "Talks"))));
        assertEquals(List.of(), names(SearchQueries.taggedItems(context, List.of())));
    }
}
