package app.repository;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.services.AppServices;

import java.util.Locale;
import java.util.UUID;

import util.SearchLoader;

/**
 * The messages of the sessions' live streams in the stream_message table; SessionService sends
 * those written here.
 */
public final class MessageRepository {

    /** What a message of a stream is. */
    public enum Kind {
        MESSAGE, QUESTION
    }

    private MessageRepository() {
    }

    private static final String COLUMNS = "SELECT rowid AS _id, uuid, kind, message, anonymous, sender_id, timestamp, pending,"
            + " (SELECT COUNT(*) FROM stream_message reply WHERE reply.parent_uuid = stream_message.uuid) AS replies"
            + " FROM stream_message WHERE session_id = ?";

    /** The session's stream: its messages that are no reply, oldest first, each with its count of replies. */
    public static Loader<Cursor> getMessagesLoader(Context context, String sessionId) {
        return new SearchLoader(context, COLUMNS + " AND parent_uuid IS NULL ORDER BY timestamp", sessionId);
    }

    /** A message's thread: the message, then its replies, oldest first. */
    public static Loader<Cursor> getThreadLoader(Context context, String sessionId, String parentUuid) {
        return new SearchLoader(context, COLUMNS + " AND (uuid = ? OR parent_uuid = ?) ORDER BY parent_uuid IS NOT NULL, timestamp",
                sessionId, parentUuid, parentUuid);
    }

    /** Keeps the user's message to the session's stream, a reply when it has a parent, to be sent. */
    public static void sendMessage(String sessionId, String text, Kind kind, String parentUuid, boolean anonymous) {
        DatabaseHelper.getDatabase().execute("INSERT INTO stream_message (uuid, session_id, kind, parent_uuid, message,"
                        + " anonymous, sender_id, timestamp, pending) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1)",
                UUID.randomUUID().toString(), sessionId, kind.name().toLowerCase(Locale.ROOT), parentUuid, text,
                anonymous ? 1 : 0, AppServices.getInstance().getCurrentUserId(), System.currentTimeMillis());
    }
}
