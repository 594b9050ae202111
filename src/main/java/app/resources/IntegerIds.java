package app.resources;

import com.selbero.azimov.R;

/**
 * The app's integer resources, under the names that the code reads.
 */
public final class IntegerIds {
    public static final int tabsAllCaps = R.integer.tabs_all_caps;
}
