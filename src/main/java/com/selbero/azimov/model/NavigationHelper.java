package com.selbero.azimov.model;

import app.util.EventBus;

/**
 * Opens the screens of content items.
 */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    /** Opens the session with the serial; nothing for one that is not a number. */
    public static void openSession(String id) {
        try {
            EventBus.openDetail(new SearchEvent(Long.parseLong(id)));
        } catch (NumberFormatException e) {
            util.Logger.w("NavigationHelper", "no session " + id);
        }
    }
}
