package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Maps (play-services-maps is not served): what a screen of 256 by 256
 * points (one tile) shows around the camera's target at its zoom.
 */
public final class Projection {

    private final LatLng target;
    private final float zoom;

    Projection(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public VisibleRegion getVisibleRegion() {
        double half = 180.0 / Math.pow(2, zoom);
        LatLng centre = target != null ? target : new LatLng(0, 0);
        return new VisibleRegion(new LatLngBounds(
                new LatLng(Math.max(-90, centre.latitude - half), centre.longitude - half),
                new LatLng(Math.min(90, centre.latitude + half), centre.longitude + half)));
    }
}
