/*
 * A static pass-through to CameraUpdateFactory that builds a camera update centring on a point at
 * a given zoom.
 */
package mapview;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * The camera's moves on a MapController.
 */
public final class CameraUpdates {

    private CameraUpdates() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return CameraUpdateFactory.newLatLngZoom(latLng, zoom);
    }
}
