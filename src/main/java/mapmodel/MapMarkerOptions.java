/*
 * Marker options whose setters return MapMarkerOptions instead of MarkerOptions, so a chain of
 * setters keeps the subclass type.
 */
package mapmodel;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * What a MapController's marker shows and where.
 */
public class MapMarkerOptions extends MarkerOptions {

    @Override
    public MapMarkerOptions position(LatLng position) {
        // Calls the superclass setter only for its effect and returns this, so
        // position(...).title(...) stays typed as MapMarkerOptions.
        super.position(position);
        return this;
    }

    @Override
    public MapMarkerOptions title(String title) {
        super.title(title);
        return this;
    }

    @Override
    public MapMarkerOptions snippet(String snippet) {
        super.snippet(snippet);
        return this;
    }

    @Override
    public MapMarkerOptions icon(BitmapDescriptor icon) {
        super.icon(icon);
        return this;
    }
}
