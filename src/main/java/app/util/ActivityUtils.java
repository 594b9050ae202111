package app.util;

import android.app.Activity;

/**
 * What screens do to the activity that holds them.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Closes the screen in front, as Screens.close does. */
    public static void finishActivity(Activity activity) {
        Screens.close(activity);
    }
}
