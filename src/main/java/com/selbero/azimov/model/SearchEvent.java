package com.selbero.azimov.model;

import androidx.fragment.app.FragmentActivity;

import util.SearchLoader;

/**
 * An event as its detail page and the search results see it: its sessions, with their venues.
 */
public class SearchEvent extends EventTimeFilter {

    public SearchEvent(long serial) {
        super(serial);
    }

    /** The event's sessions, with the columns of columns(). */
    public SearchLoader getSearchLoader(FragmentActivity activity) {
        return createEventLoader(activity);
    }
}
