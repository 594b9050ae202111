/*
 * Static pass-throughs to BitmapDescriptorFactory for marker images: one from a bitmap, and the
 * map's default marker.
 */
package mapmodel;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * The images of markers.
 */
public final class MarkerIcons {

    /**
     * Not instantiable; only the static methods are used.
     */
    private MarkerIcons() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static BitmapDescriptor defaultMarker() {
        return BitmapDescriptorFactory.defaultMarker();
    }
}
