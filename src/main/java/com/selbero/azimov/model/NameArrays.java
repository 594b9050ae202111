package com.selbero.azimov.model;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * The names that pagers title their pages with.
 */
public final class NameArrays {

    private NameArrays() {
    }

    /** The names of the events (not their sessions), in their order; first "All" when withAll is set. */
    public static String[] getNames(boolean withAll) {
        String[] events = Database.names(DatabaseHelper.getDatabase().rawQuery(
                "SELECT name FROM event WHERE parent_ref IS NULL AND event_type IS NULL ORDER BY sort_order, name"));
        if (!withAll) {
            return events;
        }
        String[] names = new String[events.length + 1];
        names[0] = Controller.getAppContext().getString(R.string.all_items);
        System.arraycopy(events, 0, names, 1, events.length);
        return names;
    }
}
