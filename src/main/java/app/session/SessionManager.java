package app.session;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.PrefsFactory;
import com.selbero.azimov.model.VenueModel;

import java.util.ArrayList;
import java.util.List;

import app.beacons.BeaconActionsChangedEvent;
import app.util.EventBus;

/**
 * The sessions around the user. The tracker is switched on and off by the user, and stays so
 * across starts of the app. The beacons that tell the user's place are a device, which is not
 * rebuilt here: while the tracker is on, the sessions in range are those running now.
 */
public class SessionManager {

    private static final String KEY_ACTIVE = "session_tracker_active";

    private final Tracker tracker = new Tracker();
    private final SessionSource sessionSource = new SessionSource();

    public Tracker getTracker() {
        return tracker;
    }

    public SessionSource getSessionSource() {
        return sessionSource;
    }

    /** Follows the sessions in range while it is on. */
    public class Tracker {

        public boolean isActive() {
            return PrefsFactory.getGlobal().getBoolean(KEY_ACTIVE, false);
        }

        public void start() {
            setActive(true);
        }

        public void stop() {
            setActive(false);
        }

        private void setActive(boolean active) {
            if (active != isActive()) {
                PrefsFactory.getGlobal().putBoolean(KEY_ACTIVE, active);
                EventBus.post(new BeaconActionsChangedEvent(active));
            }
        }
    }

    /** The sessions in range of the user. */
    public class SessionSource {

        /** The venues of the sessions in range: none while the tracker is off. */
        public List<VenueModel> getVenues() {
            List<VenueModel> venues = new ArrayList<>();
            if (!tracker.isActive()) {
                return venues;
            }
            EventTimeFilter.Window now = EventTimeFilter.Window.NOW;
            try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT DISTINCT event.venue_serial FROM event"
                    + " WHERE event.venue_serial IS NOT NULL AND " + now.condition(),
                    now.args(System.currentTimeMillis() / 1000L))) {
                while (rows.moveToNext()) {
                    venues.add(new VenueModel(rows.getLong(0)));
                }
            }
            return venues;
        }
    }
}
