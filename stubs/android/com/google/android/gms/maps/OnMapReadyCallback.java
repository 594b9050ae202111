package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (play-services-maps is not served): told when a map is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
