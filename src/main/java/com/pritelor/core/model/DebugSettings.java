package com.pritelor.core.model;

import com.selbero.azimov.model.PrefsFactory;

/**
 * Switches for debugging the app, kept in the global preferences.
 */
public class DebugSettings {

    private static final String KEY_DEBUG_MODE = "debug_mode_enabled";

    private static final DebugSettings INSTANCE = new DebugSettings();

    public static DebugSettings get() {
        return INSTANCE;
    }

    public static DebugSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PrefsFactory.getGlobal().getBoolean(KEY_DEBUG_MODE, false);
    }

    public void setDebugModeEnabled(boolean enabled) {
        PrefsFactory.getGlobal().putBoolean(KEY_DEBUG_MODE, enabled);
    }
}
