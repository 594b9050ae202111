package app.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.markers.MarkerData;
import mapmodel.MapMarker;

/**
 * Puts the markers of a detail map on it, keeps those it made, and tells the listener of a tap
 * on the map.
 */
public class MarkerFactory {

    /** Told of the place of a tap on the map. */
    public interface LocationSelectListener {
        void onLocationSelected(LatLng point);
    }

    private final GoogleMap map;
    private final List<Marker> shown = new ArrayList<>();
    private final List<MapMarker> made = new ArrayList<>();

    public MarkerFactory(GoogleMap map) {
        this.map = map;
    }

    public MapMarker create(MarkerData data) {
        MapMarker marker = new MapMarker(new MarkerOptions().position(data.position).title(data.title), shown);
        shown.add(marker);
        made.add(marker);
        return marker;
    }

    /** Each marker made, whether or not it is still on the map. */
    public void forEach(Consumer<MapMarker> action) {
        new ArrayList<>(made).forEach(action);
    }

    /** Takes every marker off the map. */
    public void removeAll() {
        for (Marker marker : new ArrayList<>(shown)) {
            marker.remove();
        }
    }

    public void setListener(LocationSelectListener listener) {
        map.setOnMapClickListener(listener == null ? null : listener::onLocationSelected);
    }
}
