package app.markers;

import com.google.android.gms.maps.model.LatLng;

/**
 * What a marker of a map shows: its place and title.
 */
public class MarkerData {

    public final LatLng position;
    public final String title;

    public MarkerData(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }
}
