package rp;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.model.Comment;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.EventItem;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.MessageService;

import androidx.loader.content.Loader;

import util.SearchLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.favorites.Picture;
import app.messaging.MessageUpdateEvent;
import app.util.EventBus;

/**
 * The posts of the social network that the app holds, in the message table.
 */
public class MessageStore {

    private static final String COLUMNS = "uuid, parent_uuid, sender_id, timestamp, likes, comments, message, picture,"
            + " picture_big, anonymous, hashtags, visible, file_path, pending";

    /** The direct messages of the conversation, oldest first, each with "mine" for the user's own. */
    public static Loader<Cursor> createLoader(Context context, int conversationId) {
        return new SearchLoader(context, "SELECT rowid AS _id, message, sender_id = ? AS mine, timestamp, pending"
                + " FROM direct_message WHERE conversation_id = ? ORDER BY timestamp",
                String.valueOf(AppServices.getInstance().getCurrentUserId()), String.valueOf(conversationId));
    }

    /** Keeps a direct message of the user's to the conversation, to be sent. */
    public static void saveMessage(int conversationId, String text) {
        DatabaseHelper.getDatabase().execute("INSERT INTO direct_message (uuid, conversation_id, sender_id, message, timestamp,"
                        + " pending, read) VALUES (?, ?, ?, ?, ?, 1, 1)", java.util.UUID.randomUUID().toString(), conversationId,
                AppServices.getInstance().getCurrentUserId(), text, System.currentTimeMillis());
    }

    /** Keeps the post; notify tells the screens on the bus that the posts changed. */
    public void saveMessage(EventItem message, boolean pending, boolean notify) {
        insert(DatabaseHelper.getDatabase(), message, pending);
        if (notify) {
            EventBus.post(new MessageUpdateEvent());
        }
    }

    /**
     * Keeps the posts from the platform, in place of those it sent before when clearBefore is set;
     * notify tells the screens when that changed the posts (the same posts again change nothing).
     */
    public void saveMessages(List<EventItem> messages, boolean clearBefore, boolean notify) {
        Database db = DatabaseHelper.getDatabase();
        String before = stored(db);
        db.beginTransaction();
        try {
            if (clearBefore) {
                db.execute("DELETE FROM message WHERE pending = 0 AND deleted = 0");
            }
            for (EventItem message : messages) {
                insert(db, message, false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (notify && !before.equals(stored(db))) {
            EventBus.post(new MessageUpdateEvent());
        }
    }

    /** The posts as they are stored, in one text. */
    private static String stored(Database db) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM message ORDER BY uuid")) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    rows.append(cursor.getString(i)).append('\u001f');
                }
                rows.append('\n');
            }
        }
        return rows.toString();
    }

    private static void insert(Database db, EventItem message, boolean pending) {
        db.execute("DELETE FROM message_hashtag WHERE uuid = ?", message.getUuid());
        for (String tag : message.getHashtags()) {
            db.execute("INSERT INTO message_hashtag (uuid, tag) VALUES (?, ?)", message.getUuid(), tag);
        }
        db.execute("INSERT OR REPLACE INTO message (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                message.getUuid(), message.getParentUuid(), message.getUserId(), message.getTimestamp().getTime(),
                message.getLikeCount(), message.getCommentCount(), message.getMessage(), json(message.getPicture()),
                json(message.getPictureBig()), message.isAnonymous() ? 1 : 0, TextUtils.join(",", message.getHashtags()),
                message.isVisible() ? 1 : 0, message.getFilePath(), pending ? 1 : 0);
    }

    private static String json(Picture picture) {
        return picture == null ? null : picture.toJson().toString();
    }

    /**
     * Keeps the post as it changed; with commentsPending, the comments of the user's that the
     * platform does not have yet wait in the CommentStore for MessageService to post them.
     */
    public void markChanged(EventItem message, boolean commentsPending, boolean notify) {
        insert(DatabaseHelper.getDatabase(), message, isPending(message.getUuid()));
        if (commentsPending) {
            for (Comment comment : message.getComments()) {
                if (!comment.isPosted()) {
                    new CommentStore().addPending(comment);
                }
            }
        }
        if (notify) {
            EventBus.post(new MessageUpdateEvent());
        }
    }

    private static boolean isPending(String uuid) {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT 1 FROM message WHERE uuid = ? AND pending = 1", uuid)) {
            return row.moveToFirst();
        }
    }

    /** The user's posts that wait to be posted, oldest first. */
    public List<EventItem> getPendingMessages() {
        return query("SELECT " + COLUMNS + " FROM message WHERE pending = 1 ORDER BY timestamp");
    }

    /** The post of the uuid; null when the app has none. */
    public EventItem findEvent(String uuid) {
        List<EventItem> found = query("SELECT " + COLUMNS + " FROM message WHERE uuid = ?", uuid);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Marks the post to be deleted on the platform, and has that sent. */
    public void deleteMessage(String uuid) {
        DatabaseHelper.getDatabase().execute("UPDATE message SET deleted = 1 WHERE uuid = ?", uuid);
        MessageService.getInstance().queueDetailSync();
    }

    /** The posts that wait for the platform to delete them. */
    public List<String> getUuidsNeedingDetails() {
        List<String> uuids = new ArrayList<>();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT uuid FROM message WHERE deleted = 1")) {
            while (rows.moveToNext()) {
                uuids.add(rows.getString(0));
            }
        }
        return uuids;
    }

    public void removeMessage(String uuid) {
        DatabaseHelper.getDatabase().execute("DELETE FROM message WHERE uuid = ?", uuid);
        EventBus.post(new MessageUpdateEvent());
    }

    private static List<EventItem> query(String sql, String... args) {
        List<EventItem> messages = new ArrayList<>();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery(sql, args)) {
            while (rows.moveToNext()) {
                messages.add(read(rows));
            }
        }
        return messages;
    }

    private static EventItem read(Cursor row) {
        String hashtags = row.getString(10);
        List<String> tags = TextUtils.isEmpty(hashtags) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(hashtags.split(",")));
        Date timestamp = new Date(row.getLong(3));
        boolean pending = row.getInt(13) == 1;
        return pending
                ? new EventItem(row.getString(0), row.getString(1), row.getLong(2), timestamp, row.getInt(4), row.getInt(5),
                        picture(row.getString(7)), picture(row.getString(8)), row.getString(6), null, null, row.getInt(9) == 1,
                        tags, row.getInt(11) == 1, row.getString(12))
                : new EventItem(row.getString(0), row.getString(1), new AttendeeModel(row.getLong(2)), timestamp, row.getInt(4),
                        row.getInt(5), picture(row.getString(7)), picture(row.getString(8)), row.getString(6), null, null,
                        row.getInt(9) == 1, tags, row.getInt(11) == 1, row.getString(12));
    }

    private static Picture picture(String json) {
        try {
            return json == null ? null : new Picture(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
