/*
 * Names the app's dimension resource ids for the code that reads them.
 */
package app.resources;

import com.selbero.azimov.R;

/**
 * The app's dimension resources, under the names that the code reads.
 */
public final class DimenRes {
    public static final int listHeight = R.dimen.list_height;
    public static final int discoverHeaderSpacing = R.dimen.discover_header_spacing;
    public static final int bottomBarHeight = R.dimen.bottom_bar_height;
    public static final int interstitialSkipTextSize = R.dimen.interstitial_skip_text_size;
    /**
     * This holds the same id as interstitialSkipTextSize, so both names read one dimension.
     */
    public static final int skipTextSize = R.dimen.interstitial_skip_text_size;
    public static final int textLineSpacing = R.dimen.text_line_spacing;
}
