package app.chat;

import android.database.Cursor;

import java.io.Serializable;

/**
 * A message of a session's live stream, read from a row of MessageRepository's loaders; a screen
 * keeps it to reopen its thread.
 */
public class ChatMessage implements Serializable {

    private final String id;
    private final String message;
    private final boolean anonymous;
    private final long timestamp;

    /** The message of the row at the cursor's position. */
    public ChatMessage(Cursor row) {
        this.id = row.getString(row.getColumnIndexOrThrow("uuid"));
        this.message = row.getString(row.getColumnIndexOrThrow("message"));
        this.anonymous = row.getInt(row.getColumnIndexOrThrow("anonymous")) == 1;
        this.timestamp = row.getLong(row.getColumnIndexOrThrow("timestamp"));
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
