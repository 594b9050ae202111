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

    private LatLng position;
    private boolean infoWindowShown;

    public LatLng getPosition() {
        return position != null ? position : options.getPosition();
    }

    /** Moves the marker, as a drag does. */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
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
