package com.selbero.azimov.services;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.model.EventTimeFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiEndpoint;
import app.callbacks.DownloadCallback;
import app.callbacks.ResultCallback;
import app.repository.PollRepository;
import app.services.EbApiRequest;
import app.util.EventBus;
import sectiondata.SectionModel;
import util.Logger;

/**
 * The sessions of the event as the screens of a session see them.
 */
public class SessionService {

    private static final SessionService INSTANCE = new SessionService();

    public static SessionService getInstance() {
        return INSTANCE;
    }

    /** The id that a session's screens carry of the item. */
    public static String idFor(Event model) {
        return String.valueOf(model.getId());
    }

    /** How many of the section's values the user saved for the item. */
    public int countFor(Event model, SectionModel sectionModel) {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM feedback WHERE item_type = ?"
                + " AND serial = ? AND feedback_set = ?", model.getTable(), String.valueOf(model.getId()),
                sectionModel == null ? "" : sectionModel.getFeedbackSet())) {
            return row.moveToFirst() ? row.getInt(0) : 0;
        }
    }

    /** The session of the serial; null when the content has none. */
    public static Event findBySerial(String serial) {
        try {
            EventTimeFilter session = new EventTimeFilter(Long.parseLong(serial));
            return session.exists() ? session : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The serials of the sessions whose polls have the status (open or closed), from the platform. */
    public void loadPollSessions(String status, final ResultCallback<ArrayList<String>> callback) {
        EbApiRequest.create(ApiEndpoint.polls_sessions)
                .setGet()
                .setParams(new HashMap<String, Object>(Collections.singletonMap("status", status)))
                .setObjectCallback((success, request, json) -> {
                    ArrayList<String> serials = new ArrayList<>();
                    JSONArray sessions = json == null ? null : json.optJSONArray("sessions");
                    for (int i = 0; sessions != null && i < sessions.length(); i++) {
                        serials.add(sessions.optString(i));
                    }
                    callback.onResult(success && sessions != null, serials);
                })
                .enqueue();
    }

    /** Brings the session's polls from the platform; a PollsUpdated follows when they are stored. */
    public void refreshPolls(FragmentActivity activity, final String sessionId, final DownloadCallback callback) {
        EbApiRequest.create(ApiEndpoint.polls_list)
                .setGet()
                .setParams(new HashMap<String, Object>(Collections.singletonMap("session_id", sessionId)))
                .setObjectCallback((success, request, json) -> {
                    boolean stored = false;
                    try {
                        if (success && json != null) {
                            PollRepository.storePolls(sessionId, json.getJSONArray("polls"));
                            stored = true;
                            EventBus.post(new PollsUpdated(sessionId));
                        }
                    } catch (JSONException e) {
                        Logger.w("SessionService", "polls of " + sessionId + " not read: " + e.getMessage());
                    }
                    callback.onResult(stored);
                })
                .enqueue();
    }

    /** Posted when the polls of a session were stored. */
    public static class PollsUpdated {
        public final String sessionId;

        public PollsUpdated(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    /** The session of the id that its screens carry; null when the content has none. */
    public static Event getSessionById(String sessionId) {
        return findBySerial(sessionId);
    }

    public static boolean isOnline(Context context) {
        return util.AppUtils.isOnline(context);
    }

    /** Sends the messages written here to the session's live stream, as submit does. */
    public void sendMessage(Context context, String sessionId) {
        submit(null, sessionId);
    }

    /**
     * Sends the messages written here to the session's live stream; a MessageSyncedEvent follows
     * when it took them. The stream is then brought again, also when there was nothing to send.
     */
    public void submit(FragmentActivity activity, final String sessionId) {
        final JSONArray messages = new JSONArray();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT uuid, kind, parent_uuid, message, anonymous,"
                + " timestamp FROM stream_message WHERE session_id = ? AND pending = 1 ORDER BY timestamp", sessionId)) {
            while (rows.moveToNext()) {
                messages.put(new JSONObject().put("uuid", rows.getString(0)).put("kind", rows.getString(1))
                        .put("parent_uuid", rows.getString(2)).put("message", rows.getString(3))
                        .put("anonymous", rows.getInt(4) == 1)
                        .put("timestamp", app.util.DateUtils.format(new java.util.Date(rows.getLong(5)))));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (messages.length() == 0) {
            refreshStream(sessionId);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("session_id", sessionId).put("messages", messages);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        EbApiRequest.create(ApiEndpoint.stream_send)
                .setJsonBody(body)
                .setObjectCallback((success, request, json) -> {
                    if (success) {
                        for (int i = 0; i < messages.length(); i++) {
                            DatabaseHelper.getDatabase().execute("UPDATE stream_message SET pending = 0 WHERE uuid = ?",
                                    messages.optJSONObject(i).optString("uuid"));
                        }
                        EventBus.post(new MessageSyncedEvent(sessionId));
                        refreshStream(sessionId);
                    }
                })
                .enqueue();
    }

    /** Brings the session's live stream; a NewMessageEvent follows when it holds messages the app did not have. */
    public void refreshStream(final String sessionId) {
        EbApiRequest.create(ApiEndpoint.stream_list)
                .setGet()
                .setParams(new HashMap<String, Object>(Collections.singletonMap("session_id", sessionId)))
                .setObjectCallback((success, request, json) -> {
                    JSONArray messages = json == null ? null : json.optJSONArray("messages");
                    int added = 0;
                    for (int i = 0; success && messages != null && i < messages.length(); i++) {
                        JSONObject message = messages.optJSONObject(i);
                        try (Cursor known = DatabaseHelper.getDatabase().rawQuery("SELECT 1 FROM stream_message WHERE uuid = ?",
                                message.optString("uuid"))) {
                            if (known.moveToFirst()) {
                                continue;
                            }
                        }
                        try {
                            DatabaseHelper.getDatabase().execute("INSERT INTO stream_message (uuid, session_id, kind, parent_uuid,"
                                            + " message, anonymous, sender_id, timestamp) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                                    message.getString("uuid"), sessionId, message.optString("kind", "message"),
                                    message.optString("parent_uuid", null), message.getString("message"),
                                    message.optBoolean("anonymous") ? 1 : 0, message.has("sender_id") ? message.getLong("sender_id") : null,
                                    app.util.DateUtils.parse(message.getString("timestamp")).getTime());
                            added++;
                        } catch (JSONException e) {
                            Logger.w("SessionService", "stream message not read: " + e.getMessage());
                        }
                    }
                    if (added > 0) {
                        EventBus.post(new NewMessageEvent(sessionId));
                    }
                })
                .enqueue();
    }

    /** Posted when a session's live stream got messages. */
    public static class NewMessageEvent {
        public final String sessionId;

        public NewMessageEvent(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    /** Posted when the messages written here reached the session's live stream. */
    public static class MessageSyncedEvent {
        public final String sessionId;

        public MessageSyncedEvent(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
