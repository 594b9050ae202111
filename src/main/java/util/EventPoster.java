package util;

import app.util.EventBus;

/**
 * Posts events on the app's bus.
 */
public final class EventPoster {

    private EventPoster() {
    }

    public static void post(Object event) {
        EventBus.post(event);
    }
}
