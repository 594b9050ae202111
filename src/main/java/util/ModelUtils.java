package util;

import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.VenueModel;
import android.database.Cursor;

/**
 * What kind of content item a model is.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /** An event or session: a row of the event table that belongs to no index. */
    public static boolean isEvent(Event model) {
        return "event".equals(model.getTable()) && model.getLong("event_type") == null && !isSeries(model);
    }

    /** An entry of an index (a speaker, an exhibitor). */
    public static boolean isIndex(Event model) {
        return "event".equals(model.getTable()) && model.getLong("event_type") != null;
    }

    public static boolean isVenue(Event model) {
        return model instanceof VenueModel;
    }

    public static boolean isAttendee(Event model) {
        return model instanceof AttendeeModel;
    }

    /** An event that other events belong to. */
    public static boolean isSeries(Event model) {
        return "event".equals(model.getTable()) && model.getLong("event_type") == null
                && DatabaseQueries.hasChildren(model.getId());
    }

    /** The venue that the item is, or takes place in; null for none. */
    public static VenueModel asVenue(Event model) {
        if (model instanceof VenueModel) {
            return (VenueModel) model;
        }
        Long venue = model.getLong("venue_serial");
        return venue == null ? null : new VenueModel(venue);
    }

    private static final class DatabaseQueries {
        static boolean hasChildren(long serial) {
            try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                    "SELECT 1 FROM event WHERE parent_ref = ? LIMIT 1", String.valueOf(serial))) {
                return row.moveToFirst();
            }
        }
    }
}
