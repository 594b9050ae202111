package app.resources;

import com.selbero.azimov.R;

/**
 * The app's values that the detail pages read, under the names that the code reads.
 */
public final class ValueIds {
    public static final int directionsTitle = R.string.directions;
    public static final int moreInfo = R.string.more_info;
    public static final int divider = R.color.list_divider;
}
