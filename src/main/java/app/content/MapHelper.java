package app.content;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

import app.maps.MarkerFactory;

/**
 * What a detail map shows: the place it centres on, its zoom, and its markers.
 */
public abstract class MapHelper {

    /** Reads what the map shows, before the map is set. */
    public abstract void init(Activity activity);

    /** Puts the markers on the map. */
    public abstract void setMap(MarkerFactory factory);

    public abstract float getZoom();

    /** The place the map centres on; null for none. */
    public abstract LatLng getLatLng();
}
