package app.events;

import app.favorites.Nav;

/**
 * A screen was viewed.
 */
public class ScreenEvent extends TrackingEvent {

    public ScreenEvent(Nav nav) {
        super(nav);
    }

    public ScreenEvent(android.app.Activity activity) {
        super(activity);
    }
}
