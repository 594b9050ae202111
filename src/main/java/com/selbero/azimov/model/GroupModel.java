package com.selbero.azimov.model;

import android.content.Context;

/**
 * A group of venues: a venue category.
 */
public class GroupModel extends CategoryModel {

    public GroupModel(long serial) {
        super("venue_category", serial);
    }

    public static String getName(Context context, long serial) {
        return new GroupModel(serial).getName();
    }

    /** The group's parent; 0 for none. */
    public static long getParentId(long serial) {
        return findParentId("venue_category", serial);
    }
}
