package app.resources;

import com.selbero.azimov.R;
import android.graphics.Typeface;

/**
 * The app's style resources, under the names that the code reads.
 */
public final class StyleIds {
    public static final int defaultStyle = R.style.DefaultText;
    public static final int interstitialSkipTextStyle = Typeface.BOLD;
    public static final int avatarBorderColor = R.color.avatar_border;
    public static final int statsTextColor = R.color.stats_text;
    public static final int statsBackground = R.drawable.stats_background;
}
