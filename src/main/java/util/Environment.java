package util;

import android.content.pm.ApplicationInfo;

import com.selbero.azimov.Controller;

/**
 * What build of the app is running.
 */
public final class Environment {

    private Environment() {
    }

    /** Whether the app was built debuggable. */
    public static boolean isDebugBuild() {
        return (Controller.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
