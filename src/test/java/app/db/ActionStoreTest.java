/*
 * Records two actions in ActionStore and checks that they stay pending, in recording order and
 * with their data stored as JSON, until markSynced is given the id of the first.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionStoreTest {

    /** The pending actions as "key data". */
    private static List<String> pending() {
        // Columns 1 and 2 are key and data; concatenation turns a null data column into the text
        // null, which the first expected entry matches.
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = ActionStore.queryPending()) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        return rows;
    }

    @Test
    public void gameActionsWaitUntilThePlatformHasThem() {
        ActionStore.record("app_open", null);
        ActionStore.record("code", Map.of("hash", "abc1234"));
        assertEquals(List.of("app_open null", "code {\"hash\":\"abc1234\"}"), pending());
        List<Integer> first = new ArrayList<>();
        try (Cursor cursor = ActionStore.queryPending()) {
            cursor.moveToFirst();
            // Column 0 holds the id that markSynced takes, and only the first pending row's id is
            // passed.
            first.add(cursor.getInt(0));
        }
        ActionStore.markSynced(first);
        assertEquals(List.of("code {\"hash\":\"abc1234\"}"), pending());
    }
}
