package app.resources;

import com.selbero.azimov.R;

/**
 * The app's style resources, under the names that the code reads.
 */
public final class StyleIds {
    public static final int defaultStyle = R.style.DefaultText;
    public static final int interstitialSkipTextStyle = android.graphics.Typeface.BOLD;
}
