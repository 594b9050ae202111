/*
 * Queues the user's comments in the pending_comment table and reads them back as Comment objects.
 * addPending writes a row, getPending returns every row oldest first, and removePending drops one
 * row by its uuid.
 */
package rp;

import android.database.Cursor;

import com.selbero.azimov.model.Comment;
import com.selbero.azimov.model.DatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The user's comments that the platform has not taken yet, in the pending_comment table.
 */
public class CommentStore {

    /** Keeps the comment until MessageService posts it. */
    public void addPending(Comment comment) {
        // The timestamp is stored as epoch milliseconds and anonymous as 1 or 0, and getPending
        // decodes both back.
        DatabaseHelper.getDatabase().execute("INSERT OR REPLACE INTO pending_comment (uuid, parent_uuid, message, timestamp,"
                        + " anonymous) VALUES (?, ?, ?, ?, ?)", comment.getUuid(), comment.getParentUuid(), comment.getMessage(),
                comment.getTimestamp().getTime(), comment.isAnonymous() ? 1 : 0);
    }

    /** The comments to post, oldest first. */
    public List<Comment> getPending() {
        List<Comment> comments = new ArrayList<>();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery(
                "SELECT uuid, parent_uuid, message, timestamp, anonymous FROM pending_comment ORDER BY timestamp")) {
            while (rows.moveToNext()) {
                // The columns come back in SELECT order: 0 uuid, 1 parent_uuid, 2 message, 3
                // timestamp, 4 anonymous. Only the value 1 counts as anonymous.
                comments.add(new Comment(rows.getString(0), rows.getString(2), null, null, rows.getInt(4) == 1,
                        new Date(rows.getLong(3)), false, rows.getString(1), true));
            }
        }
        return comments;
    }

    public void removePending(String uuid) {
        DatabaseHelper.getDatabase().execute("DELETE FROM pending_comment WHERE uuid = ?", uuid);
    }
}
