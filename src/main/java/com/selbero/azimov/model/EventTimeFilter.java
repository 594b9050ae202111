package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import schema.ColumnProjection;
import util.SearchLoader;

/**
 * A session of the event, and the windows of time that lists of sessions are filtered by.
 */
public class EventTimeFilter extends Event {

    public EventTimeFilter(long serial) {
        super(serial);
    }

    /** The columns of session lists: the session and its venue. */
    public static ColumnProjection columns() {
        return new ColumnProjection("event.serial _id", "event.name", "event.description", "event.time_start",
                "event.time_end", "event.image_url", "event.parent_ref", "venue.serial venue_serial", "venue.name venue_name");
    }

    /** The rows of a list of sessions, with the columns of columns(), under the condition. */
    static String sessionRows(String condition) {
        return "SELECT " + columns().selection() + " FROM event LEFT JOIN venue ON venue.serial = event.venue_serial"
                + " WHERE event.event_type IS NULL" + (condition == null ? "" : " AND " + condition);
    }

    /** The sessions of this event, in time order. */
    public SearchLoader createEventLoader(FragmentActivity activity) {
        return new SearchLoader(activity, sessionRows("event.parent_ref = ?") + " ORDER BY event.time_start, event.sort_order",
                String.valueOf(serial));
    }

    /** The other sessions that start when this one starts: the options at its time. */
    public SearchLoader createOptionsLoader(FragmentActivity activity) {
        return new SearchLoader(activity, sessionRows("event.time_start = (SELECT time_start FROM event WHERE serial = ?)"
                + " AND event.serial != ?") + " ORDER BY event.sort_order, event.name", String.valueOf(serial), String.valueOf(serial));
    }

    /** The names of the event categories that hold sessions. */
    public static String[] getSessionTypes(Context context) {
        return Database.names(DatabaseHelper.getDatabase().rawQuery("SELECT DISTINCT c.name FROM event_category c"
                + " JOIN category_item i ON i.type = 'event_category' AND i.category_serial = c.serial"
                + " JOIN event e ON e.serial = i.item_serial WHERE e.parent_ref IS NOT NULL ORDER BY c.sort_order, c.name"));
    }

    public static int getRowCount(Cursor rows) {
        return rows == null ? 0 : rows.getCount();
    }

    /**
     * The day and times of a session in the time zone (the device's when null): "Tue, Dec 15,
     * 09:00 – 10:30", or both days when it ends on another day.
     */
    public static String formatDates(Date start, Date end, String timeZone) {
        if (start == null) {
            return "";
        }
        TimeZone zone = timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
        DateFormat day = new SimpleDateFormat("EEE, MMM d, HH:mm", Locale.getDefault());
        DateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        day.setTimeZone(zone);
        time.setTimeZone(zone);
        if (end == null) {
            return day.format(start);
        }
        return day.format(start) + " – " + (sameDay(start, end, zone) ? time : day).format(end);
    }

    private static boolean sameDay(Date first, Date second, TimeZone zone) {
        Calendar a = Calendar.getInstance(zone);
        Calendar b = Calendar.getInstance(zone);
        a.setTime(first);
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The dates as they are read out: the dash between the times read as "to". */
    public static String contentDescriptionFor(String dates) {
        return dates == null ? null : dates.replace(" – ", " to ");
    }

    /** A window of time, as a condition on the event table with the time now in seconds. */
    public enum Window {
        /** Sessions that have started and not yet ended. */
        NOW("event.time_start <= ? AND event.time_end > ?", 2),
        /** Sessions that have not started yet. */
        FUTURE("event.time_start > ?", 1);

        private final String condition;
        private final int nowArgs;

        Window(String condition, int nowArgs) {
            this.condition = condition;
            this.nowArgs = nowArgs;
        }

        public String condition() {
            return condition;
        }

        /** The condition's arguments: the time in seconds, once for each place. */
        public String[] args(long nowSeconds) {
            String[] args = new String[nowArgs];
            Arrays.fill(args, String.valueOf(nowSeconds));
            return args;
        }
    }
}
