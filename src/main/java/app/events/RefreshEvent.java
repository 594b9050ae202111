package app.events;

import app.favorites.Nav;

/**
 * A list screen was shown again with its content.
 */
public class RefreshEvent extends TrackingEvent {

    public RefreshEvent(Nav nav) {
        super(nav);
    }
}
