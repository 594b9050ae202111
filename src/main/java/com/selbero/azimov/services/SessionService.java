package com.selbero.azimov.services;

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
}
