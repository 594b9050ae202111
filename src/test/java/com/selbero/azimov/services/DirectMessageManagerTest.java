/*
 * Follows a direct message from one user's device to another's against the test API server. The
 * message is saved locally as pending, sent through DirectMessageManager.update, then the local
 * table is cleared and the receiver logs in and fetches it. The test object registers on the event
 * bus so its two handlers record the sent and new-messages events in the order they arrive.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.PrefsFactory;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiEndpoint;
import app.util.EventBus;
import rp.MessageStore;
import util.SearchLoader;

@RunWith(RobolectricTestRunner.class)
public class DirectMessageManagerTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    /**
     * Holds a marker string for each send and the conversation id list of each new-messages batch,
     * in arrival order.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onSent(DirectMessageManager.PendingMessageSentEvent event) {
        events.add("sent");
    }

    @Subscribe
    public void onNew(DirectMessageManager.NewMessagesEvent event) {
        events.add(event.conversationIds);
    }

    /** The conversation's messages as "text mine pending". */
    private static List<String> conversation(int conversationId) {
        List<String> rows = new ArrayList<>();
        // Columns 1, 2 and 4 of the loader's cursor supply text, mine and pending, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = ((SearchLoader) MessageStore.createLoader(Controller.getAppContext(), conversationId)).getCursor()) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(1) + " " + cursor.getInt(2) + " " + cursor.getInt(4));
            }
        }
        return rows;
    }

    private static void login(String user, String password) throws Exception {
        AppServices.getInstance().login(user, password, result -> { });
        // Login completes asynchronously, so AppStart.settle runs before anything depends on the
        // session.
        AppStart.settle();
    }

    @Test
    public void aMessageWrittenToAnAttendeeIsSentAndReachesThem() throws Exception {
        EventBus.register(this);
        login("ada@example.com", "analytical");
        MessageStore.saveMessage(2, "Hi Grace");
        // Before sending, the saved message counts as mine and is still pending.
        assertEquals(List.of("Hi Grace 1 1"), conversation(2));

        DirectMessageManager.getInstance().update(Controller.getAppContext());
        AppStart.settle();
        // After update the pending flag drops to 0 while the message stays mine.
        assertEquals(List.of("Hi Grace 1 0"), conversation(2));

        // Grace reads it on her own phone: a database without Ada's copy (logging out forgets the server)
        AppServices.getInstance().logout();
        // Deleting every row removes the sender's copy, so the next fetch can only come from the
        // server.
        DatabaseHelper.getDatabase().execute("DELETE FROM direct_message");
        // The base URL is restored before the second login so that it reaches the same test
        // server.
        PrefsFactory.getGlobal().putString(ApiEndpoint.PREF_BASE_URL, server.server().getBaseUrl());
        login("grace@example.com", "compiler");
        DirectMessageManager.getInstance().update(Controller.getAppContext());
        AppStart.settle();
        // For the receiver the same text arrives in conversation 1, marked neither mine nor
        // pending.
        assertEquals(List.of("Hi Grace 0 0"), conversation(1));
        // Exactly one send event came first, then one new-messages event naming conversation 1.
        assertEquals(List.of("sent", List.of(1)), events);
        EventBus.unregister(this);
    }
}
