/*
 * Checks that a second content refresh does not download the content again when the server's
 * version is unchanged. A local edit made between the two refreshes survives, which it would not
 * if the content were written over.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Test
    public void contentOfTheCurrentVersionIsNotDownloadedAgain() throws Exception {
        // One slot per refresh, so both callbacks' results can be checked together at the end.
        boolean[] results = new boolean[2];
        SyncService.getInstance().refresh(result -> results[0] = result);
        AppStart.settle();
        // The two placeholders are bound in order, renaming event 101.
        DatabaseHelper.getDatabase().execute("UPDATE event SET name = ? WHERE serial = ?", "Renamed here", 101);

        SyncService.getInstance().refresh(result -> results[1] = result);
        AppStart.settle();

        assertTrue(results[0] && results[1]);
        assertEquals("Renamed here", new Event(101).getName());
    }
}
