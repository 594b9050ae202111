package app.events;

import app.favorites.Nav;

/**
 * A screen of places and their favorites was viewed.
 */
public class FavoriteEvent extends TrackingEvent {

    public FavoriteEvent(Nav nav) {
        super(nav);
    }
}
