package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Maps (play-services-maps is not served): a marker on a map, removed from
 * it on request.
 */
public class Marker {

    private final MarkerOptions options;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void remove() {
        map.remove(this);
    }
}
