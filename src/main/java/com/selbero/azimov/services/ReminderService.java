package com.selbero.azimov.services;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.EventTimeFilter;

/**
 * The reminders of the user's events, set anew (after the favorites or their times changed).
 */
public class ReminderService {

    /** Sets the alarm of each reminder that is on anew. */
    public void refresh() {
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT serial FROM reminder WHERE enabled = 1")) {
            while (rows.moveToNext()) {
                new EventTimeFilter(rows.getLong(0)).load().schedule();
            }
        }
    }
}
