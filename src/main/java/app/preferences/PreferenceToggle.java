package app.preferences;

import com.selbero.azimov.model.PrefsFactory;

/**
 * Whether the app's analytics may report, kept in the global preferences: the preference is
 * enabled or disabled, and while enabled it can be set off.
 */
public class PreferenceToggle {

    private static final String KEY_ENABLED = "tracking_enabled";
    private static final String KEY_OFF = "tracking_off";

    public boolean isEnabled() {
        return PrefsFactory.getGlobal().getBoolean(KEY_ENABLED, true);
    }

    public void enable() {
        PrefsFactory.getGlobal().putBoolean(KEY_ENABLED, true);
    }

    public void disable() {
        PrefsFactory.getGlobal().putBoolean(KEY_ENABLED, false);
    }

    public boolean isOff() {
        return PrefsFactory.getGlobal().getBoolean(KEY_OFF, false);
    }

    public void setOff(boolean off) {
        PrefsFactory.getGlobal().putBoolean(KEY_OFF, off);
    }
}
