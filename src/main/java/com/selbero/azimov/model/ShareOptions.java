package com.selbero.azimov.model;

/**
 * How an item can be shared.
 */
public final class ShareOptions {

    private ShareOptions() {
    }

    /** A way of sharing: as text to any app that takes it, by e-mail, or by text message. */
    public enum Style {
        TEXT, EMAIL, SMS
    }
}
