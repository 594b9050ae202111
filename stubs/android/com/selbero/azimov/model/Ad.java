package com.selbero.azimov.model;

/**
 * Stand-in for an ad that the ad service places among the discover items: the ad service is not
 * rebuilt here and serves no ads, so the content holds none.
 */
public class Ad extends Event {

    public Ad(long serial) {
        super("ad", serial);
    }

    /** Where the ad leads: a route of the app's or another address. */
    public String getLink() {
        return getUrl();
    }
}
