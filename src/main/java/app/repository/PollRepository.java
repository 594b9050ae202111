package app.repository;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.services.SessionService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiEndpoint;
import app.services.EbApiRequest;
import util.Logger;
import util.SearchLoader;

/**
 * The polls of the sessions in the poll table, and the user's votes, which go to the platform.
 */
public final class PollRepository {

    private static final String COLUMNS = "SELECT id AS _id, question, status, multiple, answers, vote FROM poll";

    private PollRepository() {
    }

    /** The polls of the session, in the platform's order. */
    public static Loader<Cursor> getPollsCursor(Context context, String sessionId) {
        return new SearchLoader(context, COLUMNS + " WHERE session_id = ? ORDER BY sort_order", sessionId);
    }

    public static Loader<Cursor> getPollCursor(Context context, int pollId) {
        return new SearchLoader(context, COLUMNS + " WHERE id = ?", String.valueOf(pollId));
    }

    /** Keeps the session's polls as the platform sent them, with the votes that it has not heard of yet. */
    public static void storePolls(String sessionId, JSONArray polls) throws JSONException {
        Database db = DatabaseHelper.getDatabase();
        db.beginTransaction();
        try {
            db.execute("DELETE FROM poll WHERE session_id = ? AND sent = 1", sessionId);
            for (int i = 0; i < polls.length(); i++) {
                JSONObject poll = polls.getJSONObject(i);
                JSONArray vote = poll.optJSONArray("vote");
                db.execute("INSERT OR IGNORE INTO poll (id, session_id, question, status, multiple, answers, vote, sent, sort_order)"
                                + " VALUES (?, ?, ?, ?, ?, ?, ?, 1, ?)", poll.getInt("id"), sessionId, poll.getString("question"),
                        poll.getString("status"), poll.optBoolean("multiple") ? 1 : 0, poll.getJSONArray("answers").toString(),
                        vote == null ? null : vote.toString(), i);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Keeps the user's answers to the poll and sends them; sent tells that the platform has them already. */
    public static void saveVote(String sessionId, int pollId, JSONArray answers, boolean sent) {
        DatabaseHelper.getDatabase().execute("UPDATE poll SET vote = ?, sent = ? WHERE id = ?", answers.toString(), sent ? 1 : 0, pollId);
        if (sent) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("session_id", sessionId).put("poll_id", pollId).put("answers", answers);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        EbApiRequest.create(ApiEndpoint.polls_vote)
                .setJsonBody(body)
                // a vote that the platform refuses (a second one, or on a closed poll) is settled:
                // the next refresh brings the platform's own
                .setStatusHandler(status -> {
                    if (status == 404 || status == 409) {
                        markSent(sessionId, pollId);
                        return true;
                    }
                    return false;
                })
                .setObjectCallback((success, request, json) -> {
                    if (success) {
                        markSent(sessionId, pollId);
                    } else {
                        Logger.w("PollRepository", "vote on poll " + pollId + " not sent");
                    }
                })
                .enqueue();
    }

    /** The platform has the vote (or its own): the session's polls are brought again, with its counts. */
    private static void markSent(String sessionId, int pollId) {
        DatabaseHelper.getDatabase().execute("UPDATE poll SET sent = 1 WHERE id = ?", pollId);
        SessionService.getInstance().refreshPolls(null, sessionId, stored -> { });
    }
}
