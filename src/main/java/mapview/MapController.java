package mapview;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import core.MarkerDragListener;
import mapmodel.MapMarker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;

/**
 * The map of the map screens: Google's map with the screens' markers (MapMarker), the views of
 * their info windows and the drags of draggable markers.
 */
public class MapController extends GoogleMap {

    /** Told of a drag of a marker. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(MapMarker marker);

        void onMarkerDrag(MapMarker marker);

        void onMarkerDragEnd(MapMarker marker);
    }

    /** Told of a tap on the info window of one of the screens' markers. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(MapMarker marker);
    }

    /** Makes the views of the markers' info windows. */
    public interface InfoWindowFactory {
        View getInfoWindow(MapMarker marker);

        View getInfoContents(MapMarker marker);
    }

    private OnMarkerDragListener dragListener;
    private InfoWindowFactory infoWindowFactory;

    /** Every marker of this map is one of the screens' markers. */
    @Override
    public MapMarker addMarker(MarkerOptions options) {
        return add(new MapMarker(options, markerList()));
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        setOnInfoWindowClickListener(listener == null ? null : (GoogleMap.OnInfoWindowClickListener) marker -> {
            if (marker instanceof MapMarker) {
                listener.onInfoWindowClick((MapMarker) marker);
            }
        });
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        dragListener = listener;
    }

    /** The views of the info windows; a marker's window shows the contents when it has no own view. */
    public void setInfoWindowFactory(InfoWindowFactory factory) {
        infoWindowFactory = factory;
        setInfoWindowAdapter(factory == null ? null : new InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return marker instanceof MapMarker ? factory.getInfoWindow((MapMarker) marker) : null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return marker instanceof MapMarker ? factory.getInfoContents((MapMarker) marker) : null;
            }
        });
    }

    /** The view of the marker's info window, as the map shows it: its own view, else its contents. */
    public View showInfoWindow(MapMarker marker) {
        marker.showInfoWindow();
        if (infoWindowFactory == null) {
            return null;
        }
        View window = infoWindowFactory.getInfoWindow(marker);
        return window != null ? window : infoWindowFactory.getInfoContents(marker);
    }

    /**
     * A drag of a draggable marker to the place, as the user makes it: the drag listener hears of
     * it, and one that also takes Google's markers hears of its end.
     */
    public void drag(Marker marker, LatLng to) {
        if (!marker.isDraggable()) {
            return;
        }
        if (dragListener != null && marker instanceof MapMarker) {
            dragListener.onMarkerDragStart((MapMarker) marker);
        }
        marker.setPosition(to);
        if (dragListener != null && marker instanceof MapMarker) {
            dragListener.onMarkerDrag((MapMarker) marker);
            dragListener.onMarkerDragEnd((MapMarker) marker);
        }
        if (dragListener instanceof MarkerDragListener) {
            ((MarkerDragListener) dragListener).onMarkerDragEnd(marker);
        }
    }

    /** Takes every marker and overlay off the map, and lets go of the listeners. */
    public void destroy() {
        for (Marker marker : getMarkers()) {
            marker.remove();
        }
        for (TileOverlay overlay : getTileOverlays()) {
            overlay.remove();
        }
        dragListener = null;
        setInfoWindowFactory(null);
        setOnCameraIdleListener(null);
        setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) null);
    }
}
