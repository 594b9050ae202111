package app.events;

import app.favorites.Nav;

/**
 * A screen was viewed, by its navigation.
 */
public class NavEvent extends TrackingEvent {

    public NavEvent(Nav nav) {
        super(nav);
    }
}
