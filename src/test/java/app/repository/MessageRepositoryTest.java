/*
 * Registers the test as an EventBus subscriber, logs in against the test API server and sends a
 * message and an anonymous question to session 101's stream. After the local table is wiped and
 * refreshed from the server, the anonymous question comes back without a sender, and a synced
 * event then a new-message event are posted. A reply to the first message is counted in its
 * replies and listed by the thread loader, not by the stream's own loader.
 */
package app.repository;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.SessionService;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;

import app.chat.ChatMessage;
import app.util.EventBus;
import util.SearchLoader;

@RunWith(RobolectricTestRunner.class)
public class MessageRepositoryTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    /**
     * Collects the bus events received by the two subscriber methods below, in arrival order.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onSynced(SessionService.MessageSyncedEvent event) {
        events.add("synced " + event.sessionId);
    }

    @Subscribe
    public void onNew(SessionService.NewMessageEvent event) {
        events.add("new " + event.sessionId);
    }

    /** The session's stream as "message sender pending", sender -1 for none. */
    private static List<String> stream(String sessionId) {
        List<String> rows = new ArrayList<>();
        // Rows are ordered by timestamp then message so equal timestamps still give a fixed order,
        // and IFNULL turns a missing sender into -1.
        try (Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT message, IFNULL(sender_id, -1), pending"
                + " FROM stream_message WHERE session_id = ? ORDER BY timestamp, message", sessionId)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getLong(1) + " " + cursor.getInt(2));
            }
        }
        return rows;
    }

    /** The loader's rows as "message replies". */
    private static List<String> texts(Loader<Cursor> loader) {
        List<String> rows = new ArrayList<>();
        // The loader's cursor is read directly rather than through a load, and it is closed after
        // reading.
        try (Cursor cursor = ((SearchLoader) loader).getCursor()) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(cursor.getColumnIndexOrThrow("message")) + " "
                        + cursor.getInt(cursor.getColumnIndexOrThrow("replies")));
            }
        }
        return rows;
    }

    @Test
    public void streamMessagesAreSentReadAndRepliedToAndAnAnonymousOneKeepsNoSender() throws Exception {
        EventBus.register(this);
        AppServices.getInstance().login("ada@example.com", "analytical", result -> { });
        AppStart.settle();

        MessageRepository.sendMessage("101", "Great talk", MessageRepository.Kind.MESSAGE, null, false);
        // The last argument marks the question anonymous, yet the first check shows it stored
        // locally with sender 1.
        MessageRepository.sendMessage("101", "Slides?", MessageRepository.Kind.QUESTION, null, true);
        SessionService.getInstance().submit(null, "101");
        AppStart.settle();
        // After submit and settling, both rows show pending 0.
        assertEquals(List.of("Great talk 1 0", "Slides? 1 0"), stream("101"));

        // another phone reads the stream: the platform has no sender for the anonymous message
        DatabaseHelper.getDatabase().execute("DELETE FROM stream_message");
        SessionService.getInstance().refreshStream("101");
        AppStart.settle();
        assertEquals(List.of("Great talk 1 0", "Slides? -1 0"), stream("101"));
        // The refresh posts exactly one synced and one new event, in that order.
        assertEquals(List.of("synced 101", "new 101"), events);
        EventBus.unregister(this);

        // a reply goes into the thread of its message, not into the stream's list
        ChatMessage greatTalk;
        try (Cursor rows = ((SearchLoader) MessageRepository.getMessagesLoader(Controller.getAppContext(), "101")).getCursor()) {
            rows.moveToFirst();
            // The first row of the stream loader is Great talk, read into a ChatMessage for its
            // id.
            greatTalk = new ChatMessage(rows);
        }
        MessageRepository.sendMessage("101", "Thanks", MessageRepository.Kind.MESSAGE, greatTalk.getId(), false);
        // The reply raises Great talk's replies to 1 but does not appear in the stream list; the
        // thread loader lists the parent followed by the reply.
        assertEquals(List.of("Great talk 1", "Slides? 0"), texts(MessageRepository.getMessagesLoader(Controller.getAppContext(), "101")));
        assertEquals(List.of("Great talk 1", "Thanks 0"),
                texts(MessageRepository.getThreadLoader(Controller.getAppContext(), "101", greatTalk.getId())));
    }
}
