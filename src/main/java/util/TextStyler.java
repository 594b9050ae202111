package util;

import android.content.Context;
import android.widget.TextView;

/**
 * Gives texts the app's text styles.
 */
public final class TextStyler {

    private final Context context;

    private TextStyler(Context context) {
        this.context = context;
    }

    public static TextStyler forContext(Context context) {
        return new TextStyler(context);
    }

    /** The text appearance of the style; none for 0. */
    public void apply(TextView view, int styleId) {
        if (view != null && styleId != 0) {
            view.setTextAppearance(styleId);
        }
    }
}
