/*
 * Picks the matches layout key from the matches setting and the screen orientation.
 */
package app.favorites;

import android.content.res.Configuration;

import com.selbero.azimov.Controller;

import app.config.AppConfig;

public class MatchesTypeHelper {
    public static String getMatchesType() {
        // The orientation matters only when matches are enabled.
        return AppConfig.isMatchesEnabled() ? Controller.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "matches-tablet" : "matches-portrait" : "matches";
    }
}
