package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (play-services-maps is not served): what the camera sees.
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;
    /** The name that callers read the box under. */
    public final LatLngBounds bounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
        this.bounds = latLngBounds;
    }
}
