package core;

import com.google.android.gms.maps.model.Marker;

/**
 * Told when the user has dragged a marker to a new place.
 */
public interface MarkerDragListener {

    void onMarkerDragEnd(Marker marker);
}
