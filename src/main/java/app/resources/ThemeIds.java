package app.resources;

import com.selbero.azimov.R;

/**
 * The app's themes, under the names that the code reads.
 */
public final class ThemeIds {

    private ThemeIds() {
    }

    public static final int dialogTheme = R.style.FullScreenDialog;
}
