/*
 * Shows one venue on the detail map. init copies the venue's location, name and maximum zoom when
 * the venue is valid. setMap then clears the markers through the callbacks and adds the venue's
 * marker, so init must come first or no marker appears.
 */
package app.mapview;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.model.VenueModel;

import app.common.MapCallbacks;
import app.content.MapHelper;
import app.maps.MarkerFactory;
import app.markers.MarkerData;

/**
 * The detail map of one venue: centred on it at its zoom, with its marker.
 */
public class VenueMapHelper extends MapHelper {

    private static final float DEFAULT_ZOOM = 16f;

    private final VenueModel venue;
    private final MapCallbacks callbacks;
    private LatLng position;
    private String name;
    private Float zoom;

    public VenueMapHelper(VenueModel venue, MapCallbacks callbacks) {
        this.venue = venue;
        this.callbacks = callbacks;
    }

    @Override
    public void init(Activity activity) {
        if (venue != null && venue.isValid()) {
            position = venue.getLocation();
            name = venue.name();
            zoom = venue.getMaxZoom();
        }
    }

    @Override
    public void setMap(MarkerFactory factory) {
        callbacks.onMarkersCleared();
        if (position != null) {
            callbacks.onMarkerAdded(new MarkerData(position, name), venue.getId());
        }
    }

    @Override
    public float getZoom() {
        // A venue with no maximum zoom, or none read yet, opens at 16.
        return zoom != null ? zoom : DEFAULT_ZOOM;
    }

    @Override
    public LatLng getLatLng() {
        // Null until init has read a valid venue.
        return position;
    }
}
