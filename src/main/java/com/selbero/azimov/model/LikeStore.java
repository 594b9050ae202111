package com.selbero.azimov.model;

import android.database.Cursor;

import androidx.core.util.Pair;

import com.selbero.azimov.services.MessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes that the user gave or took back and the platform has not heard of yet, in the
 * message_like table.
 */
public class LikeStore {

    private static final LikeStore INSTANCE = new LikeStore();

    public static LikeStore getInstance() {
        return INSTANCE;
    }

    /** Keeps the like, or its taking back, and has it sent. */
    public void setLike(String uuid, boolean liked) {
        DatabaseHelper.getDatabase().execute("INSERT OR REPLACE INTO message_like (uuid, liked) VALUES (?, ?)", uuid, liked ? 1 : 0);
        MessageService.getInstance().queueLikeSync();
    }

    /** Each post's uuid with whether the user likes it. */
    public List<Pair<String, Boolean>> getPendingLikes() {
        List<Pair<String, Boolean>> likes = new ArrayList<>();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT uuid, liked FROM message_like")) {
            while (rows.moveToNext()) {
                likes.add(new Pair<>(rows.getString(0), rows.getInt(1) == 1));
            }
        }
        return likes;
    }

    public void removeLike(String uuid) {
        DatabaseHelper.getDatabase().execute("DELETE FROM message_like WHERE uuid = ?", uuid);
    }
}
