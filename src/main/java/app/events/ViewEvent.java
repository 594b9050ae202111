package app.events;

import app.favorites.Nav;

/**
 * A category's list was viewed.
 */
public class ViewEvent extends TrackingEvent {

    public ViewEvent(Nav nav) {
        super(nav);
    }
}
