package com.selbero.azimov.model;

/**
 * The search of a menu was used: whether the screen is to clear its query, and to build its menu
 * again.
 */
public class SearchClickEvent {

    private final boolean clearQuery;
    private final boolean invalidateMenu;

    public SearchClickEvent(boolean clearQuery, boolean invalidateMenu) {
        this.clearQuery = clearQuery;
        this.invalidateMenu = invalidateMenu;
    }

    public boolean shouldClearQuery() {
        return clearQuery;
    }

    public boolean shouldInvalidateMenu() {
        return invalidateMenu;
    }
}
