package com.selbero.azimov.services;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;

import sectiondata.SectionModel;

/**
 * The sessions of the event as the screens of a session see them.
 */
public class SessionService {

    private static final SessionService INSTANCE = new SessionService();

    public static SessionService getInstance() {
        return INSTANCE;
    }

    /** The id that a session's screens carry of the item. */
    public static String idFor(Event model) {
        return String.valueOf(model.getId());
    }

    /** How many of the section's values the user saved for the item. */
    public int countFor(Event model, SectionModel sectionModel) {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM feedback WHERE item_type = ?"
                + " AND serial = ? AND feedback_set = ?", model.getTable(), String.valueOf(model.getId()),
                sectionModel == null ? "" : sectionModel.getFeedbackSet())) {
            return row.moveToFirst() ? row.getInt(0) : 0;
        }
    }
}
