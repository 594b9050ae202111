package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import util.SearchLoader;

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

    /**
     * The categories of the table (alias cat) under parentId, or at the top for a negative
     * parent; with queryAll, all of them. A search text keeps those whose name holds it;
     * whereClause, when given, is appended to the conditions.
     */
    public static SearchLoader createLoader(Context context, String table, long parentId, String search,
                                            boolean queryAll, String whereClause) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT cat.serial AS _id, cat.* FROM " + table + " cat WHERE 1");
        if (!queryAll) {
            if (parentId < 0) {
                sql.append(" AND cat.parent_ref IS NULL");
            } else {
                sql.append(" AND cat.parent_ref = ?");
                args.add(String.valueOf(parentId));
            }
        }
        if (search != null && !search.isEmpty()) {
            sql.append(" AND cat.name LIKE ?");
            args.add("%" + search + "%");
        }
        if (whereClause != null) {
            sql.append(whereClause);
        }
        sql.append(" ORDER BY cat.sort_order, cat.name COLLATE NOCASE");
        return new SearchLoader(context, sql.toString(), args.toArray(new String[0]));
    }
}
