package com.selbero.azimov.model;

import app.config.AppConfig;

/**
 * The event that the app shows.
 */
public final class CurrentEvent {

    private CurrentEvent() {
    }

    /** The event's id on the platform. */
    public static String getId() {
        return AppConfig.getEventId();
    }
}
