package analytics;

import app.events.EventPublisher;
import com.selbero.azimov.Controller;

/**
 * An analytics event of a screen, sent to the app's reports with its label.
 */
public class Tracker {

    private final String screen;
    private String label;

    Tracker(String screen) {
        this.screen = screen;
    }

    /** An event named by the app's text of the id. */
    public Tracker event(int text) {
        return withLabel(Controller.getAppContext().getString(text));
    }

    public Tracker newEvent(int text) {
        return event(text);
    }

    public Tracker event(String label) {
        return withLabel(label);
    }

    public Tracker message(String label) {
        return withLabel(label);
    }

    public Tracker withLabel(String label) {
        this.label = label;
        return this;
    }

    public void send() {
        EventPublisher.publish("Tracker " + screen + (label == null ? "" : ": " + label));
    }
}
