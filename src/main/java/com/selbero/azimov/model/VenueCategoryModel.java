package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

/**
 * The categories of the venues.
 */
public final class VenueCategoryModel {

    private VenueCategoryModel() {
    }

    /** Whether a list of the venue categories is worth skipping: it would hold one category or none. */
    public static boolean shouldSkip(Context context) {
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM venue_category")) {
            return !rows.moveToFirst() || rows.getInt(0) <= 1;
        }
    }
}
