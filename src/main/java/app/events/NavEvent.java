package app.events;

import app.favorites.Nav;

/**
 * A screen was viewed, by its navigation.
 */
public class NavEvent extends TrackingEvent {

    private final String title;

    public NavEvent(Nav nav) {
        this(nav, null);
    }

    /** The screen's navigation, with the title that it showed. */
    public NavEvent(Nav nav, String title) {
        super(nav);
        this.title = title;
    }

    @Override
    public String toString() {
        return title == null ? super.toString() : super.toString() + " \"" + title + "\"";
    }
}
