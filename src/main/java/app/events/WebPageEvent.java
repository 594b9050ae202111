package app.events;

import app.favorites.Nav;

/**
 * A web page was viewed in the app.
 */
public class WebPageEvent extends TrackingEvent {

    public WebPageEvent(Nav nav) {
        super(nav);
    }
}
