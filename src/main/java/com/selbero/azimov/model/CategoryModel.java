package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

/**
 * A category of one kind (its table: event_category, venue_category, ...), or an index
 * (event_type) when made from a serial alone.
 */
public class CategoryModel extends Event {

    public CategoryModel(long serial) {
        super("event_type", serial);
    }

    public CategoryModel(String type, long serial) {
        super(type, serial);
    }

    /** The name of the index; null when there is none. */
    public static String getName(long serial) {
        return new CategoryModel(serial).getName();
    }

    /** The specialty that the index belongs to; 0 for none. */
    public static long getSpecialtyId(long serial) {
        Long specialty = new CategoryModel(serial).getLong("specialty_ref");
        return specialty == null ? 0L : specialty;
    }

    /** The parent of the category; 0 for none. */
    public static long findParentId(String type, long serial) {
        Long parent = new CategoryModel(type, serial).getLong("parent_ref");
        return parent == null ? 0L : parent;
    }

    public static String findNameById(String type, long serial) {
        return new CategoryModel(type, serial).getName();
    }

    public String getField(String column) {
        return getString(column);
    }

    /** Whether other categories have this one as their parent. */
    public boolean hasSubcategories(Context context) {
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery(
                "SELECT 1 FROM " + getTable() + " WHERE parent_ref = ? LIMIT 1", String.valueOf(serial))) {
            return rows.moveToFirst();
        }
    }
}
