package app.resources;

import com.selbero.azimov.R;

/**
 * The app's color resources, under the names that the code reads.
 */
public final class ColorIds {
    public static final int navigationBar = R.color.navigation_bar;
    public static final int pagerTabText = R.color.pager_tab_text;
}
