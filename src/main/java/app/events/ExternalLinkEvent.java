package app.events;

import app.favorites.Nav;

/**
 * A link was opened outside the app.
 */
public class ExternalLinkEvent extends TrackingEvent {

    public ExternalLinkEvent(Nav nav) {
        super(nav);
    }
}
