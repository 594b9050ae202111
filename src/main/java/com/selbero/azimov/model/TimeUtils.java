package com.selbero.azimov.model;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;

import util.SearchLoader;

/**
 * The time slots of the schedule, each named by its start in seconds, and the categories of its
 * events.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** The time, in seconds, as lists show it: "Tue, Dec 15, 09:00". */
    public static String formatTime(long seconds) {
        return EventTimeFilter.formatDates(new Date(seconds * 1000L), null, null);
    }

    /** When the last session that starts at the slot ends, in seconds; 0 when none starts then. */
    public static long getEndTime(long slot) {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                "SELECT MAX(time_end) FROM event WHERE time_start = ?", String.valueOf(slot))) {
            return row.moveToFirst() && !row.isNull(0) ? row.getLong(0) : 0L;
        }
    }

    /**
     * The event categories under the parent (at the top for a negative one; all with queryAll)
     * whose name holds the search text. Event categories have no filter tabs of their own, so
     * filterId narrows nothing.
     */
    public static SearchLoader queryEvents(FragmentActivity activity, long filterId, long parentId, String search,
                                           boolean queryAll, String whereClause) {
        return CategoryModel.createLoader(activity, "event_category", parentId, search, queryAll, whereClause);
    }

    /** How long before a session starts its live stream opens, in ms. */
    public static long getSessionOffset() {
        return app.config.AppConfig.getStreamMillis("stream_opens_before_ms", 300000L);
    }

    /** How long after a session starts its live stream still takes messages, in ms. */
    public static long getGracePeriod() {
        return app.config.AppConfig.getStreamMillis("stream_grace_ms", 7200000L);
    }

    /** How often an open live stream is brought again, in ms. */
    public static long getRefreshInterval() {
        return app.config.AppConfig.getStreamMillis("stream_refresh_ms", 30000L);
    }
}
