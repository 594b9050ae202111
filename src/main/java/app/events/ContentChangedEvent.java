package app.events;

import app.favorites.Nav;

/**
 * A list of people was shown again with its content.
 */
public class ContentChangedEvent extends TrackingEvent {

    public ContentChangedEvent(Nav nav) {
        super(nav);
    }
}
