package util;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Fits views to the window.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /** Pads the bottom of the view by the system bars that cover it. */
    public static void applyInsets(View view) {
        int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom + bars);
            return insets;
        });
    }
}
