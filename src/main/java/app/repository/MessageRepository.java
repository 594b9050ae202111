package app.repository;

import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.services.AppServices;

import java.util.UUID;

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

    /** Keeps the user's message to the session's stream, a reply when it has a parent, to be sent. */
    public static void sendMessage(String sessionId, String text, Kind kind, String parentUuid, boolean anonymous) {
        DatabaseHelper.getDatabase().execute("INSERT INTO stream_message (uuid, session_id, kind, parent_uuid, message,"
                        + " anonymous, sender_id, timestamp, pending) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1)",
                UUID.randomUUID().toString(), sessionId, kind.name().toLowerCase(java.util.Locale.ROOT), parentUuid, text,
                anonymous ? 1 : 0, AppServices.getInstance().getCurrentUserId(), System.currentTimeMillis());
    }
}
