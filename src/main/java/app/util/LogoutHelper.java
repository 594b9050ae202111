package app.util;

import android.app.Activity;

import com.selbero.azimov.services.AppServices;

/**
 * Ends the user's session and shows the screen again as after a new start.
 */
public final class LogoutHelper {

    private LogoutHelper() {
    }

    public static void clearSession(Activity activity) {
        AppServices.getInstance().init();
        activity.recreate();
    }
}
