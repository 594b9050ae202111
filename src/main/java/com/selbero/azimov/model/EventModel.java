package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;


import util.SearchLoader;

/**
 * A category of the attendee directory; and the lists of index categories.
 */
public class EventModel extends CategoryModel {

    public EventModel(long serial) {
        super("attendee_category", serial);
    }

    /** Whether the directory has no categories. */
    public static boolean isEmpty(Context context) {
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT 1 FROM attendee_category LIMIT 1")) {
            return !rows.moveToFirst();
        }
    }

    /** The directory's categories, or the subcategories of the filter category when one is given. */
    public static SearchLoader queryAll(Context context, String filter) {
        String rows = "SELECT serial AS _id, * FROM attendee_category";
        String order = " ORDER BY sort_order, name COLLATE NOCASE";
        return filter == null
                ? new SearchLoader(context, rows + order)
                : new SearchLoader(context, rows + " WHERE parent_ref = ?" + order, filter);
    }

    /**
     * The index categories (table alias cat) under parentId, or at the top for a negative parent;
     * with queryAll, all of them. whereClause, when given, is appended to the conditions. Index
     * categories have no filter tabs, so filterId narrows nothing.
     */
    public static SearchLoader createLoader(Context context, long filterId, long parentId, boolean queryAll,
                                            String whereClause) {
        return CategoryModel.createLoader(context, "event_type_category", parentId, null, queryAll, whereClause);
    }
}
