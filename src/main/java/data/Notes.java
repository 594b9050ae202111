package data;

import android.content.Context;

import com.selbero.azimov.model.EventTimeFilter;

import java.util.Arrays;

import util.SearchLoader;

/**
 * The items that the user wrote notes on (the "notes" values saved on their detail pages), by
 * kind. The types name the item types to list; all for none.
 */
public final class Notes {

    /** The set of the saved values that are notes. */
    public static final String NOTES = "notes";

    /** Posted on the bus when the user saved a note. */
    public static class NoteChangedEvent {
    }

    private Notes() {
    }

    /** The items of the type with notes; none when the types leave the type out. */
    private static SearchLoader loader(Context context, String itemType, String select, String from, String rest,
                                       String[] types) {
        boolean listed = types == null || types.length == 0 || Arrays.asList(types).contains(itemType);
        return new SearchLoader(context, "SELECT " + select + " FROM " + from + " WHERE " + itemType
                + ".serial IN (SELECT serial FROM feedback WHERE item_type = ? AND feedback_set = ?)"
                + (listed ? "" : " AND 0") + rest, itemType, NOTES);
    }

    /** The sessions with notes, as rows of EventTimeFilter.columns(), in time order. */
    public static SearchLoader createSessionLoader(Context context, String[] types) {
        return loader(context, "event", EventTimeFilter.columns().selection(),
                "event LEFT JOIN venue ON venue.serial = event.venue_serial",
                " AND event.event_type IS NULL ORDER BY event.time_start", types);
    }

    /** The entries of the indexes with notes. */
    public static SearchLoader createEntityLoader(Context context, String[] types) {
        return loader(context, "event", "event.serial AS _id, event.*", "event",
                " AND event.event_type IS NOT NULL ORDER BY event.event_type, event.name", types);
    }

    public static SearchLoader createVenueLoader(Context context, String[] types) {
        return loader(context, "venue", "venue.serial AS _id, venue.*", "venue", " ORDER BY venue.name", types);
    }

    public static SearchLoader createAttendeeLoader(Context context, String[] types) {
        return loader(context, "attendee", "attendee.serial AS _id, attendee.*", "attendee",
                " ORDER BY attendee.last_name, attendee.first_name", types);
    }
}
