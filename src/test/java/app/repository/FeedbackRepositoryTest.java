/*
 * Checks that FeedbackRepository lists a past favorited session as pending feedback. Saving a
 * rating for it must move it to completed, mark its feedback row sent and call the pending
 * listener once.
 */
package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.services.AppServices;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackRepositoryTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Test
    public void answeredSessionsMoveFromPendingToCompletedOnceTheirAnswersAreSent() throws Exception {
        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();
        // Sessions 900 and 902 start at 1000 and 901 far later; only 900 and 901 become favorites,
        // so only 900 is both past and chosen.
        DatabaseHelper.getDatabase().execute("INSERT INTO event (serial, name, time_start) VALUES (900, 'Past talk', 1000),"
                + " (901, 'Future talk', 4102444800), (902, 'Past talk not chosen', 1000)");
        new EventTimeFilter(900).addFavorite(Controller.getAppContext());
        new EventTimeFilter(901).addFavorite(Controller.getAppContext());
        FeedbackRepository feedback = FeedbackRepository.getInstance();
        AtomicInteger changes = new AtomicInteger();
        feedback.setPendingListener(changes::incrementAndGet);

        // getIds(false) gives the pending sessions and getIds(true) the completed ones.
        assertEquals(List.of(900L), FeedbackRepository.getIds(false));
        assertEquals(List.of(), FeedbackRepository.getIds(true));
        assertTrue(feedback.hasPendingFeedback());

        // Saving a rating completes the session, and settling lets the queued work finish before
        // the checks.
        new EventTimeFilter(900).saveValues(Map.of("rating", "5"));
        AppStart.settle();

        assertEquals(List.of(), FeedbackRepository.getIds(false));
        assertEquals(List.of(900L), FeedbackRepository.getIds(true));
        assertFalse(feedback.hasPendingFeedback());
        assertEquals(1, changes.get());
        // No feedback row may remain unsent once settled.
        try (Cursor unsent = DatabaseHelper.getDatabase().rawQuery("SELECT 1 FROM feedback WHERE sent = 0")) {
            assertFalse(unsent.moveToFirst());
        }
        // The listener is removed so the shared repository does not call into this test
        // afterwards.
        feedback.setPendingListener(null);
    }
}
