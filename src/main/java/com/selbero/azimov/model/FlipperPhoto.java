package com.selbero.azimov.model;

/**
 * A photo that a screen's header flips through.
 */
public class FlipperPhoto {

    private final String url;

    public FlipperPhoto(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
