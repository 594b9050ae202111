package state;

import java.util.Date;

import com.selbero.azimov.R;

import entities.EventRecord;

/**
 * When an event takes place, seen from now: the groups of the event list, in their order.
 */
public enum EventFilter {
    ONGOING(R.string.events_ongoing),
    UPCOMING(R.string.events_upcoming),
    PAST(R.string.events_past);

    private final int title;

    EventFilter(int title) {
        this.title = title;
    }

    /** The group's header, a string resource. */
    public int getTitle() {
        return title;
    }

    public static EventFilter of(EventRecord event, Date now) {
        if (event.getEnd().before(now)) {
            return PAST;
        }
        return event.getStart().after(now) ? UPCOMING : ONGOING;
    }
}
