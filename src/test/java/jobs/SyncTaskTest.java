/*
 * Runs the sync task through JobScheduler: from a stored version of 1 it downloads and ends on
 * version 3, and with the server stopped it yields an empty result.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.services.SyncService;

import java.util.Optional;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTaskTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Test
    public void syncTaskDownloadsTheContentAgainAfterItsVersionIsCleared() {
        // Stores version 1, older than the 3 the sync ends on, so the task has content to
        // download.
        DatabaseHelper.getDatabase().execute("INSERT INTO info (db_version) VALUES (?)", 1);

        assertEquals(Optional.of(3), JobScheduler.start(SyncService.getInstance().getSyncTask().create()).blockingFirst());
        assertEquals(3, DatabaseHelper.getVersion());

        server.server().stop();
        // With the server stopped, the task gives an empty Optional rather than failing.
        assertEquals(Optional.empty(), JobScheduler.start(SyncService.getInstance().getSyncTask().create()).blockingFirst());
    }
}
