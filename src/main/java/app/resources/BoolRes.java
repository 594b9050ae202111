/*
 * Names the app's two boolean resource ids for the code that reads them.
 */
package app.resources;

import com.selbero.azimov.R;

/**
 * Boolean resource ids.
 */
public final class BoolRes {
    public static final int clear_prefs_on_logout = R.bool.clear_prefs_on_logout;
    public static final int showDeviceId = R.bool.show_device_id;
}
