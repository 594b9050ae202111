package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps (play-services-maps is not served): makes the camera's moves.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    /**
     * Tilt and bearing are dropped here, unlike Google Maps, which applies them.
     */
    public static CameraUpdate newCameraPosition(com.google.android.gms.maps.model.CameraPosition position) {
        return new CameraUpdate(position.target, position.zoom);
    }
}
