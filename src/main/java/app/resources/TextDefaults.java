package app.resources;

import android.graphics.Typeface;
import android.widget.RelativeLayout;

/**
 * How texts look when the app's resources do not say otherwise.
 */
public final class TextDefaults {

    private TextDefaults() {
    }

    /** The interstitial's skip button: bold, at the end of its line. */
    public static final int skipTextStyle = Typeface.BOLD;
    public static final int skipTextAlign = RelativeLayout.ALIGN_PARENT_END;
}
