package util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.model.MapPinsDatabase;

import java.util.Locale;

/**
 * Keeps the user's map pins, and tells a map of a picture from one of tiles.
 */
public final class PinStore {

    private PinStore() {
    }

    /** Keeps a pin with no image of its own; its id. */
    public static long savePin(Context context, String title, LatLng position, String details) {
        MapPinsDatabase db = new MapPinsDatabase();
        db.open(context);
        try {
            return db.insertPin(title, position, null, details);
        } finally {
            db.close();
        }
    }

    public static void deletePin(Context context, long id) {
        MapPinsDatabase db = new MapPinsDatabase();
        db.open(context);
        db.deletePin(id);
        db.close();
    }

    /** Whether the map's file is a picture (png, jpg, gif, webp) rather than a zip of tiles. */
    public static boolean isImageFile(String filename) {
        String name = filename.toLowerCase(Locale.US);
        int query = name.indexOf('?');
        name = query < 0 ? name : name.substring(0, query);
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".gif") || name.endsWith(".webp");
    }
}
