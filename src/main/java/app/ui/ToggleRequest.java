package app.ui;

import app.preferences.EventResult;

/**
 * A settings preference turned on or off: its value before and after.
 */
class ToggleRequest extends EventResult {

    ToggleRequest(boolean wasEnabled, boolean enabled) {
        super("tracking", wasEnabled + "->" + enabled);
    }
}
