package util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.Controller;

import location.LocationClient;

/**
 * The user's last known position.
 */
public final class LocationCache {

    private LocationCache() {
    }

    /** The last position that the device's providers know; null for none or without the permission. */
    public static LatLng getLastLatLng() {
        try {
            Location location = LocationClient.lastKnownLocation(
                    (LocationManager) Controller.getAppContext().getSystemService(Context.LOCATION_SERVICE));
            return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
        } catch (SecurityException e) {
            return null;
        }
    }
}
