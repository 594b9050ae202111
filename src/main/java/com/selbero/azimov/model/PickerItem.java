package com.selbero.azimov.model;

import android.content.Context;

import util.SearchLoader;

/**
 * The items that the picker offers: the events of the content (those that belong to no other), in
 * their order.
 */
public final class PickerItem {

    private PickerItem() {
    }

    public static SearchLoader createLoader(Context context) {
        return new SearchLoader(context, "SELECT serial AS _id, name, image_url FROM event"
                + " WHERE parent_ref IS NULL AND event_type IS NULL ORDER BY sort_order, name");
    }
}
