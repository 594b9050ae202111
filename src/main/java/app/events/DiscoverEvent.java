package app.events;

import app.favorites.Nav;

/**
 * The discover screen was viewed.
 */
public class DiscoverEvent extends TrackingEvent {

    public DiscoverEvent(Nav nav) {
        super(nav);
    }
}
