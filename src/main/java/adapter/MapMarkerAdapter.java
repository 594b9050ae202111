package adapter;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import util.ViewUtils;

/**
 * The info windows of a map's markers: the marker's title and snippet in the map's default frame.
 */
public class MapMarkerAdapter implements GoogleMap.InfoWindowAdapter {

    private final MapView mapView;

    public MapMarkerAdapter(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return ViewUtils.Builder.of(mapView.getContext(), marker.getTitle()).description(marker.getSnippet()).build();
    }
}
