/*
 * Keeps six debug switches as booleans in the global preferences, each under its own key, with a
 * getter and a setter for each switch. The object holds no state of its own: each getter reads the
 * preferences again and each setter writes at once, so a change made through any caller shows on
 * the next read.
 */
package com.pritelor.core.model;

import com.selbero.azimov.model.PrefsFactory;

/**
 * Switches for debugging the app, kept in the global preferences.
 */
public class DebugSettings {

    /**
     * These strings are the keys the values are saved under; changing one leaves a saved value
     * unread, and its getter then returns false, the default.
     */
    private static final String KEY_DEBUG_MODE = "debug_mode_enabled";
    private static final String KEY_COMING_SOON = "debug_coming_soon_shown";
    private static final String KEY_SSL_PINNING_OFF = "debug_ssl_pinning_disabled";
    private static final String KEY_MIN_BUILD_OFF = "debug_min_build_version_disabled";
    private static final String KEY_HIDDEN_FEEDBACK = "debug_hidden_feedback_shown";
    private static final String KEY_INSTANT_SYNC = "debug_instant_sync_enabled";

    /**
     * The single shared instance; since it only forwards to the global preferences, every caller
     * sees the same switches.
     */
    private static final DebugSettings INSTANCE = new DebugSettings();

    public static DebugSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false until setDebugModeEnabled(true) has stored a value.
     */
    public boolean isEnabled() {
        return PrefsFactory.getGlobal().getBoolean(KEY_DEBUG_MODE, false);
    }

    public void setDebugModeEnabled(boolean enabled) {
        PrefsFactory.getGlobal().putBoolean(KEY_DEBUG_MODE, enabled);
    }

    /**
     * Gives the same result as isEnabled, since both read the same key.
     */
    public boolean isDebugModeEnabled() {
        return isEnabled();
    }

    public boolean isComingSoonShown() {
        return PrefsFactory.getGlobal().getBoolean(KEY_COMING_SOON, false);
    }

    public void setComingSoonShown(boolean shown) {
        PrefsFactory.getGlobal().putBoolean(KEY_COMING_SOON, shown);
    }

    public boolean isSslPinningDisabled() {
        return PrefsFactory.getGlobal().getBoolean(KEY_SSL_PINNING_OFF, false);
    }

    public void setSslPinningDisabled(boolean disabled) {
        PrefsFactory.getGlobal().putBoolean(KEY_SSL_PINNING_OFF, disabled);
    }

    public boolean isMinBuildVersionDisabled() {
        return PrefsFactory.getGlobal().getBoolean(KEY_MIN_BUILD_OFF, false);
    }

    public void setMinBuildVersionDisabled(boolean disabled) {
        PrefsFactory.getGlobal().putBoolean(KEY_MIN_BUILD_OFF, disabled);
    }

    public boolean isHiddenFeedbackShown() {
        return PrefsFactory.getGlobal().getBoolean(KEY_HIDDEN_FEEDBACK, false);
    }

    public void setHiddenFeedbackShown(boolean shown) {
        PrefsFactory.getGlobal().putBoolean(KEY_HIDDEN_FEEDBACK, shown);
    }

    public boolean isInstantSyncEnabled() {
        return PrefsFactory.getGlobal().getBoolean(KEY_INSTANT_SYNC, false);
    }

    public void setInstantSyncEnabled(boolean enabled) {
        PrefsFactory.getGlobal().putBoolean(KEY_INSTANT_SYNC, enabled);
    }
}
