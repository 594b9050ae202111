package com.selbero.azimov.services;

import app.config.AppConfig;

/**
 * The app's features that the configuration can switch off (app_config.json, "feature_" and the
 * feature's name).
 */
public final class FeatureRegistry {

    public enum Feature {
        attendee_list
    }

    private static final FeatureRegistry INSTANCE = new FeatureRegistry();

    public static FeatureRegistry get() {
        return INSTANCE;
    }

    public boolean isEnabled(Feature feature) {
        return AppConfig.isFeatureEnabled(feature.name());
    }
}
