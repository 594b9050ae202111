package app.resources;

import com.selbero.azimov.R;

/**
 * The app's configuration values among its resources.
 */
public final class ConfigIds {

    private ConfigIds() {
    }

    public static final int statsEmptyGravity = R.integer.stats_empty_gravity;
}
