package config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * What the app is built with: the place that maps show when they know no other.
 */
public final class BuildInfo {

    private BuildInfo() {
    }

    public static double getDefaultLatitude() {
        return Double.parseDouble(Controller.getAppContext().getString(R.string.map_default_latitude));
    }

    public static double getDefaultLongitude() {
        return Double.parseDouble(Controller.getAppContext().getString(R.string.map_default_longitude));
    }
}
