package com.selbero.azimov.services;

import app.config.AppConfig;

/**
 * The app's features that its configuration can switch off (feature_NAME in app_config.json).
 */
public class FeatureFlags {

    /** The features that can be switched. */
    public enum Feature {
        attendee_list,
        attendee_stream,
        action_connections
    }

    private static final FeatureFlags INSTANCE = new FeatureFlags();

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(Feature feature) {
        return AppConfig.isFeatureEnabled(feature.name());
    }
}
