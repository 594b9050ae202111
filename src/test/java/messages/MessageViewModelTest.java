/*
 * Runs MessageViewModel against the test server's inbox. A new model starts out loading and then
 * shows rows newest first. Selecting a row marks it read, and a second model sees that mark. With
 * the server stopped, a new model keeps the stored rows, flags the failure, and gives a
 * RefreshFailed effect until effectShown clears it. With nothing stored, the failure shows with no
 * rows and no effect.
 */
package messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import intents.MessageIntent;
import states.MessageEffect;
import states.MessageState;

@RunWith(RobolectricTestRunner.class)
public class MessageViewModelTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    /** The rows as "id read". */
    private static List<String> rows(MessageState state) {
        List<String> rows = new ArrayList<>();
        for (MessageItem item : state.getItems()) {
            rows.add(item.getId() + " " + item.isRead());
        }
        return rows;
    }

    @Test
    public void inboxLoadsNewestFirstAndAnOpenedMessageStaysRead() throws Exception {
        MessageViewModel model = new MessageViewModel();
        // Loading is true straight after construction, before settle lets the load finish.
        assertTrue(model.getState().getValue().getLoading());
        AppStart.settle();
        // n2 comes before n1, newest first, and both start unread.
        assertEquals(List.of("n2 false", "n1 false"), rows(model.getState().getValue()));
        assertEquals("Keynote moved", model.getState().getValue().getItems().get(0).getTitle());

        // Select takes a row index: 1 is the second row, n1, which alone turns read.
        model.send(new MessageIntent.Select(1));
        assertEquals(List.of("n2 false", "n1 true"), rows(model.getState().getValue()));

        // A new model still shows n1 as read, so the mark outlives the first model. After a
        // successful load there is no pending effect.
        MessageViewModel reopened = new MessageViewModel();
        AppStart.settle();
        assertEquals(List.of("n2 false", "n1 true"), rows(reopened.getState().getValue()));
        assertNull(reopened.getEffect().getValue());
    }

    @Test
    public void aFailedLoadShowsTheErrorWhenNothingIsStoredAndOtherwiseKeepsTheRowsAndTellsItOnce() throws Exception {
        // This load runs while the server is up, so the rows are stored before it stops.
        new MessageViewModel();
        AppStart.settle();
        server.server().stop();

        MessageViewModel offline = new MessageViewModel();
        AppStart.settle();
        MessageState state = offline.getState().getValue();
        assertTrue(state.getFailed());
        assertFalse(state.getLoading());
        // The stored rows still show, unread, because the first test's read mark is not part of
        // this test.
        assertEquals(List.of("n2 false", "n1 false"), rows(state));
        assertEquals(MessageEffect.RefreshFailed.INSTANCE, offline.getEffect().getValue());
        // effectShown clears the effect, so the failure is reported only once.
        offline.effectShown();
        assertNull(offline.getEffect().getValue());

        // With the stored messages deleted, the state after Select(null) and settle is failed and
        // empty, and this time no effect is raised.
        com.selbero.azimov.model.DatabaseHelper.getDatabase().execute("DELETE FROM inbox_message");
        offline.send(new MessageIntent.Select(null));
        AppStart.settle();
        assertTrue(offline.getState().getValue().getFailed());
        assertTrue(offline.getState().getValue().getItems().isEmpty());
        assertNull(offline.getEffect().getValue());
    }
}
