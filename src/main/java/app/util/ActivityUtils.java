package app.util;

import android.app.Activity;

/**
 * What screens do to the activity that holds them.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Hides the keyboard from the field that has the focus. */
    public static void hideKeyboard(Activity activity) {
        util.AppUtils.hideKeyboard(activity, activity == null ? null : activity.getCurrentFocus());
    }

    /** Closes the screen in front, as Screens.close does. */
    public static void finishActivity(Activity activity) {
        Screens.close(activity);
    }
}
