package app.services;

import android.graphics.drawable.Drawable;

import com.selbero.azimov.services.RequestType;

/**
 * This represents the current state of an item in the list.
 */
public class ListItemState {

    /**
     * The label of the list item
     */
    public String title = null;

    /**
     * The badge count shown on the list item
     */
    public Integer badgeCount = null;

    /**
     * The icon for the list item
     */
    public Drawable icon = null;

    /**
     * A secondary icon for the list item
     */
    public Drawable actionIcon = null;

    /**
     * Every field starts null until assigned.
     */
    public ListItemState() {
        RequestType type = RequestType.NONE;
    }
}
