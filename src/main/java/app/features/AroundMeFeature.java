package app.features;

import app.config.AppConfig;

/**
 * The people around the user, as a feature that the configuration switches on.
 */
public class AroundMeFeature {

    /** The feature's settings. */
    public static class Settings {
        public boolean isEnabled() {
            return AppConfig.isAroundMeEnabled();
        }
    }

    private final Settings settings = new Settings();

    public Settings getSettings() {
        return settings;
    }
}
