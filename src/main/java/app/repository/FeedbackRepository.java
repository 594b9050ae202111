package app.repository;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiEndpoint;
import app.callbacks.DownloadCallback;
import app.services.EbApiRequest;
import app.util.EventBus;

/**
 * The feedback of the user's sessions: the favorite sessions that have begun, with their answers
 * (the values saved on their pages) or still without, and the sending of the answers.
 */
public final class FeedbackRepository {

    /** Posted when answers were sent, so that the lists of pending and completed feedback change. */
    public static class RequiredChanged {
    }

    private static final FeedbackRepository INSTANCE = new FeedbackRepository();

    private Runnable pendingListener;

    public static FeedbackRepository getInstance() {
        return INSTANCE;
    }

    /** The user's sessions that have begun, those answered (completed) or not, by start. */
    public static List<Long> getIds(boolean completed) {
        List<Long> ids = new ArrayList<>();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT event.serial FROM event JOIN favorite"
                + " ON favorite.type = 'event' AND favorite.serial = event.serial WHERE event.time_start <= ? AND "
                + (completed ? "" : "NOT ") + "EXISTS (SELECT 1 FROM feedback WHERE feedback.item_type = 'event'"
                + " AND feedback.serial = event.serial) ORDER BY event.time_start",
                String.valueOf(System.currentTimeMillis() / 1000L))) {
            while (rows.moveToNext()) {
                ids.add(rows.getLong(0));
            }
        }
        return ids;
    }

    public boolean hasPendingFeedback() {
        return !getIds(false).isEmpty();
    }

    /** Runs when sent answers change the pending feedback; null for none. */
    public void setPendingListener(Runnable listener) {
        this.pendingListener = listener;
    }

    /** Sends the answers that the platform does not have; the callback, when given, gets the result. */
    public void sendAnswers(final DownloadCallback callback) {
        JSONArray answers = new JSONArray();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery(
                "SELECT item_type, serial, feedback_set, value FROM feedback WHERE sent = 0")) {
            while (rows.moveToNext()) {
                answers.put(new JSONObject().put("item_type", rows.getString(0)).put("serial", rows.getLong(1))
                        .put("feedback_set", rows.getString(2)).put("value", rows.getString(3)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        EbApiRequest.create(ApiEndpoint.feedback_send)
                .setJsonArrayBody(answers)
                .setObjectCallback((success, request, json) -> {
                    if (success) {
                        for (int i = 0; i < answers.length(); i++) {
                            JSONObject answer = answers.optJSONObject(i);
                            DatabaseHelper.getDatabase().execute("UPDATE feedback SET sent = 1 WHERE item_type = ? AND serial = ?"
                                            + " AND feedback_set = ? AND value IS ?", answer.optString("item_type"),
                                    answer.optLong("serial"), answer.optString("feedback_set"), answer.optString("value", null));
                        }
                        EventBus.post(new RequiredChanged());
                        Runnable listener = pendingListener;
                        if (listener != null) {
                            listener.run();
                        }
                    }
                    if (callback != null) {
                        callback.onResult(success);
                    }
                })
                .enqueue();
    }
}
