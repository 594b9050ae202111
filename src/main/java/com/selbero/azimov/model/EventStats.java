package com.selbero.azimov.model;

import android.database.Cursor;

/**
 * What an item's detail page holds.
 */
public final class EventStats {

    private EventStats() {
    }

    /**
     * The section of the item's page that shows the feature, its own before the one that all
     * items of its kind share; -1 when the page has none.
     */
    public static long featureId(Event item, Feature.Type feature) {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT serial FROM section WHERE item_type = ? AND type = ?"
                + " AND (serial_ref IS NULL OR serial_ref = ?) ORDER BY serial_ref IS NULL LIMIT 1",
                item.getTable(), feature.sectionType, String.valueOf(item.getId()))) {
            return row.moveToFirst() ? row.getLong(0) : -1L;
        }
    }
}
