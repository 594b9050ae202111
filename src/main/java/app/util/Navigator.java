package app.util;

import com.selbero.azimov.model.Event;

import app.favorites.Nav;

/**
 * Opens screens: a navigation goes out on the event bus, and the main activity shows its screen.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void navigate(Nav nav) {
        EventBus.post(nav);
    }

    public static void open(Nav nav) {
        navigate(nav);
    }

    public static void post(Nav nav) {
        navigate(nav);
    }

    /** Opens the screen of a content item. */
    public static void openEntity(Event model) {
        navigate(new Nav(model));
    }
}
