package presenter;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.model.VenueModel;

import section.MarkerListener;

/**
 * The place of a venue on a map: its marker, the camera's position and zoom.
 */
public class MapPresenter {

    private static final float DEFAULT_ZOOM = 16f;

    private final VenueModel venue;
    private final MarkerListener listener;
    private GoogleMap map;

    public MapPresenter(VenueModel venue, MarkerListener listener) {
        this.venue = venue;
        this.listener = listener;
    }

    /** Hands the venue's marker to the listener, and tells it the place is known. */
    public void load(FragmentActivity activity) {
        LatLng position = getPosition();
        if (position != null) {
            listener.onMarkerData(new MarkerOptions().position(position).title(venue.getName())
                    .snippet(venue.getDescription()), venue.getId());
        }
        listener.onDataChanged();
    }

    /** The venue's place; null when it has none. */
    public LatLng getPosition() {
        return venue == null ? null : venue.getLocation();
    }

    /** The venue's closest zoom, or the default. */
    public float getZoom() {
        Float zoom = venue == null ? null : venue.getMaxZoom();
        return zoom == null ? DEFAULT_ZOOM : zoom;
    }

    /** The map that shows the venue, once its camera is on the venue. */
    public void attach(GoogleMap map) {
        this.map = map;
    }
}
