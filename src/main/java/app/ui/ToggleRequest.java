package app.ui;

import app.preferences.SettingChange;

/**
 * A settings preference turned on or off: its value before and after.
 */
class ToggleRequest extends SettingChange {

    ToggleRequest(boolean wasEnabled, boolean enabled) {
        super("tracking", wasEnabled + "->" + enabled);
    }
}
