package app.features;

import com.selbero.azimov.model.PrefsFactory;

/**
 * The hint that points the user at the badge on the profile screen, until the user closes it.
 */
public final class BadgeHint {

    private static final String KEY = "badge_hint_visible";

    private BadgeHint() {
    }

    public static boolean isVisible() {
        return PrefsFactory.getGlobal().getBoolean(KEY, true);
    }

    public static void setVisible(boolean visible) {
        PrefsFactory.getGlobal().putBoolean(KEY, visible);
    }
}
