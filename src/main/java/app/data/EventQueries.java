package app.data;

import android.content.Context;

import com.selbero.azimov.model.EventTimeFilter;

import java.util.Collections;

import util.SearchLoader;

/**
 * The lists of the user's favorite events and sessions.
 */
public final class EventQueries {

    private EventQueries() {
    }

    /**
     * The events and sessions that the user keeps as favorites under the types (all of them for
     * none), in time order, with the columns of EventTimeFilter.columns().
     */
    public static SearchLoader queryEvents(Context context, String[] types) {
        String[] args = types == null ? new String[0] : types;
        String ofTypes = args.length == 0 ? ""
                : " AND type IN (" + String.join(", ", Collections.nCopies(args.length, "?")) + ")";
        return new SearchLoader(context, "SELECT " + EventTimeFilter.columns().selection()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue_serial"
                + " WHERE event.serial IN (SELECT serial FROM favorite WHERE 1" + ofTypes + ")"
                + " ORDER BY event.time_start, event.sort_order", args);
    }
}
