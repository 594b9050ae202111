package app.favorites;

import com.selbero.azimov.Controller;

import app.config.AppConfig;

public class MatchesTypeHelper {
    public static String getMatchesType() {
        // Orientation 2 is landscape. It matters only when matches are enabled.
        return AppConfig.isMatchesEnabled() ? Controller.getAppContext().getResources().getConfiguration().orientation == 2 ? "matches-tablet" : "matches-portrait" : "matches";
    }
}
