package location;

import android.location.Location;
import android.text.TextUtils;

import util.LocationUtils;

/**
 * Reads a location from the decimal strings of its coordinates.
 */
public final class LocationParser {

    private LocationParser() {
    }

    /** The location, or null when a coordinate is missing or not a number. */
    public static Location parse(String latitude, String longitude) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return null;
        }
        try {
            return LocationUtils.of(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
