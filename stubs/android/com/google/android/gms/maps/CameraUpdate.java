package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps (play-services-maps is not served): a move of the camera to a place
 * and zoom.
 */
public final class CameraUpdate {

    final LatLng target;
    /** NaN keeps the camera's zoom. */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
