/*
 * Keeps the user's direct messages in the direct_message table and exchanges them with the
 * platform. update gathers the rows still marked pending, sends them in one dm_send request and,
 * on success, clears their pending flag. Then, whatever the outcome, fetch asks dm_list for the
 * messages, and store inserts those whose uuid is not yet in the table. activeConversation is
 * written by setActiveConversation and read by store inside a request callback, which is why it is
 * volatile.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiEndpoint;
import app.services.EbApiRequest;
import app.util.DateUtils;
import app.util.EventBus;
import util.Logger;

/**
 * The user's direct messages with other attendees, by conversation (the other attendee's id):
 * update sends the messages written here and brings those that came, and the conversation on
 * screen is kept read.
 */
public class DirectMessageManager {

    /** Posted with the conversations that got new messages. */
    public static class NewMessagesEvent {
        public final List<Integer> conversationIds;

        public NewMessagesEvent(List<Integer> conversationIds) {
            this.conversationIds = conversationIds;
        }
    }

    /** Posted once the messages written here reached the platform. */
    public static class PendingMessageSentEvent {
    }

    private static final DirectMessageManager INSTANCE = new DirectMessageManager();

    /**
     * Starts at -1 until setActiveConversation is first called; store compares each incoming
     * message's conversation against it.
     */
    private volatile int activeConversation = -1;

    public static DirectMessageManager getInstance() {
        return INSTANCE;
    }

    /** The conversation on screen: its messages are read. */
    public void setActiveConversation(Context context, int conversationId) {
        activeConversation = conversationId;
        // Marks every row of that conversation read, whether received or written here.
        DatabaseHelper.getDatabase().execute("UPDATE direct_message SET read = 1 WHERE conversation_id = ?", conversationId);
    }

    /** Sends the pending messages, then brings the messages of all conversations. */
    public void update(Context context) {
        JSONArray pending = new JSONArray();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery(
                "SELECT uuid, conversation_id, message, timestamp FROM direct_message WHERE pending = 1 ORDER BY timestamp")) {
            while (rows.moveToNext()) {
                // The conversation id is the other attendee's id, so it goes out as recipient_id.
                // The stored epoch milliseconds are sent as a formatted date.
                pending.put(new JSONObject().put("uuid", rows.getString(0)).put("recipient_id", rows.getInt(1))
                        .put("message", rows.getString(2)).put("timestamp", DateUtils.format(new java.util.Date(rows.getLong(3)))));
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so update declares no checked exception.
            throw new IllegalStateException(e);
        }
        // With nothing pending, no send request is made, but incoming messages are still fetched.
        if (pending.length() == 0) {
            fetch();
            return;
        }
        EbApiRequest.create(ApiEndpoint.dm_send)
                .setJsonBody(new JSONObject(java.util.Collections.singletonMap("messages", pending)))
                .setObjectCallback((success, request, json) -> {
                    if (success) {
                        // Walks the same batch the query built, so a message written after the
                        // query stays pending for the next update.
                        for (int i = 0; i < pending.length(); i++) {
                            DatabaseHelper.getDatabase().execute("UPDATE direct_message SET pending = 0 WHERE uuid = ?",
                                    pending.optJSONObject(i).optString("uuid"));
                        }
                        EventBus.post(new PendingMessageSentEvent());
                    }
                    // Runs even after a failed send. Unsent rows keep pending = 1 and go out again
                    // on the next update.
                    fetch();
                })
                .enqueue();
    }

    private void fetch() {
        EbApiRequest.create(ApiEndpoint.dm_list)
                .setGet()
                .setObjectCallback((success, request, json) -> {
                    // A missing body or missing messages array stores nothing and posts no event.
                    JSONArray messages = json == null ? null : json.optJSONArray("messages");
                    if (success && messages != null) {
                        store(messages);
                    }
                })
                .enqueue();
    }

    /** Keeps the messages it does not have; those of the conversation on screen are read. */
    private void store(JSONArray messages) {
        long me = AppServices.getInstance().getCurrentUserId();
        List<Integer> conversations = new ArrayList<>();
        Database db = DatabaseHelper.getDatabase();
        for (int i = 0; i < messages.length(); i++) {
            try {
                JSONObject message = messages.getJSONObject(i);
                int sender = message.getInt("sender_id");
                // The conversation is always the other party. For example, with me = 7, a message
                // from 7 to 12 and a message from 12 both fall in conversation 12.
                int conversation = sender == me ? message.getInt("recipient_id") : sender;
                // A known uuid is skipped, including messages written here, which were already
                // stored under their own uuid.
                try (Cursor known = db.rawQuery("SELECT 1 FROM direct_message WHERE uuid = ?", message.getString("uuid"))) {
                    if (known.moveToFirst()) {
                        continue;
                    }
                }
                db.execute("INSERT INTO direct_message (uuid, conversation_id, sender_id, message, timestamp, pending, read)"
                                + " VALUES (?, ?, ?, ?, ?, 0, ?)", message.getString("uuid"), conversation, sender,
                        message.getString("message"), DateUtils.parse(message.getString("timestamp")).getTime(),
                        conversation == activeConversation || sender == me ? 1 : 0);
                // Each conversation is listed once, in the order it first appears.
                if (!conversations.contains(conversation)) {
                    conversations.add(conversation);
                }
            } catch (JSONException e) {
                // A malformed message is logged and skipped; the remaining ones are still stored.
                Logger.w("DirectMessageManager", "message not read: " + e.getMessage());
            }
        }
        // Posted only when at least one new row was inserted.
        if (!conversations.isEmpty()) {
            EventBus.post(new NewMessagesEvent(conversations));
        }
    }
}
