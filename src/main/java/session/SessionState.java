package session;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.EventTimeFilter;

/**
 * The session that the user is at: the one of the user's favorites running now.
 */
public final class SessionState {

    private final EventTimeFilter session;

    private SessionState(EventTimeFilter session) {
        this.session = session;
    }

    /** The user's session now; null when none of the favorites runs now. */
    public static SessionState current() {
        EventTimeFilter.Window now = EventTimeFilter.Window.NOW;
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT event.serial FROM event"
                + " JOIN favorite ON favorite.type = 'event' AND favorite.serial = event.serial WHERE " + now.condition()
                + " ORDER BY event.time_start LIMIT 1", now.args(System.currentTimeMillis() / 1000L))) {
            return row.moveToFirst() ? new SessionState(new EventTimeFilter(row.getLong(0))) : null;
        }
    }

    public EventTimeFilter getSession() {
        return session;
    }
}
