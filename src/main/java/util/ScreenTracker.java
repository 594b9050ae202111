package util;

import app.content.ContentView;

/**
 * Records which screens the user opens, in the app's log.
 */
public final class ScreenTracker {

    private ScreenTracker() {
    }

    public static void track(ContentView screen) {
        CharSequence title = screen.getNavigation() == null ? null : screen.getTitle();
        Logger.i("Screen", screen.getClass().getSimpleName() + (title == null ? "" : ": " + title));
    }
}
