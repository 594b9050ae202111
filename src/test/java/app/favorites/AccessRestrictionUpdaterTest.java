/*
 * Checks the Allowed table against the test API server. After a content refresh the user may see
 * events 100, 101, 102 and 110; logging in as a user with a role also allows 103, and logging out
 * removes it again.
 */
package app.favorites;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.SyncService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessRestrictionUpdaterTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    /** The serials of the events that the user may see. */
    private static List<Long> allowed() {
        List<Long> serials = new ArrayList<>();
        // The ids are cast to integers for ordering, so they sort numerically rather than as text.
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery(
                "SELECT id FROM Allowed WHERE allowed = 1 ORDER BY CAST(id AS INTEGER)")) {
            while (rows.moveToNext()) {
                serials.add(rows.getLong(0));
            }
        }
        return serials;
    }

    @Test
    public void eventForARoleIsAllowedOnceAUserWithTheRoleLogsIn() throws Exception {
        SyncService.getInstance().refresh();
        AppStart.settle();
        assertEquals(List.of(100L, 101L, 102L, 110L), allowed());

        AppServices.getInstance().login("grace@example.com", "compiler", result -> { });
        AppStart.settle();
        assertEquals(List.of(100L, 101L, 102L, 103L, 110L), allowed());

        AppServices.getInstance().logout();
        // No settle precedes this check, so the Allowed rows are back to the logged-out set as
        // soon as logout returns.
        assertEquals(List.of(100L, 101L, 102L, 110L), allowed());
    }
}
