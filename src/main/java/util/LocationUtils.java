package util;

import android.location.Location;

/**
 * Helpers for locations.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /** A location at the coordinates, in degrees. */
    public static Location of(double latitude, double longitude) {
        Location location = new Location("app");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
