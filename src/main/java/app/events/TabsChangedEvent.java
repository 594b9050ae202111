package app.events;

import app.favorites.Nav;

/**
 * The tabs of a list of people were viewed.
 */
public class TabsChangedEvent extends TrackingEvent {

    public TabsChangedEvent(Nav nav) {
        super(nav);
    }
}
