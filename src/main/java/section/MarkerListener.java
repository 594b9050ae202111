package section;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Told of the markers of a map's places as they are found, and when the places changed.
 */
public interface MarkerListener {

    void onMarkerData(MarkerOptions markerData, long serial);

    void onDataChanged();
}
