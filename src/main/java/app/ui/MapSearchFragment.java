package app.ui;

import android.content.Context;

import app.config.AppConfig;

/**
 * The search of the map's venues, in the end drawer of the main screen.
 */
public final class MapSearchFragment {

    private MapSearchFragment() {
    }

    /** Whether the configuration gives the map a search (off unless it does). */
    public static boolean isSearchAvailable(Context context) {
        return AppConfig.isMapSearchEnabled();
    }
}
