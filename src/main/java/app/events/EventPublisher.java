package app.events;

import util.Logger;

/**
 * Reports what the user views (the analytics of the screens): here each report is written to the
 * app's log, as the screen tracker writes the screens opened.
 */
public final class EventPublisher {

    private EventPublisher() {
    }

    public static void publish(Object event) {
        Logger.i("Tracking", String.valueOf(event));
    }
}
