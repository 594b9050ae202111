package app.db;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.util.DateUtils;

/**
 * The game actions that the user did (the game_action table), until the platform has them.
 */
public final class ActionStore {

    private ActionStore() {
    }

    /** Keeps the action of the key, with its data, done now. */
    public static void record(String key, Map<String, Object> data) {
        DatabaseHelper.getDatabase().execute("INSERT INTO game_action (key, data, timestamp) VALUES (?, ?, ?)",
                key, data == null ? null : new JSONObject(data).toString(), DateUtils.format(new Date()));
    }

    /** The actions that the platform does not have yet, oldest first: id, key, data, timestamp. */
    public static Cursor queryPending() {
        return DatabaseHelper.getDatabase().rawQuery(
                "SELECT id, key, data, timestamp FROM game_action WHERE synced = 0 ORDER BY id");
    }

    public static void markSynced(List<Integer> ids) {
        for (Integer id : ids) {
            DatabaseHelper.getDatabase().execute("UPDATE game_action SET synced = 1 WHERE id = ?", id);
        }
    }
}
