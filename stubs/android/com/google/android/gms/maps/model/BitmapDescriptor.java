package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Maps (play-services-maps is not served): a marker's image: a drawable resource, a bitmap, or the default pin (neither).
 */
public final class BitmapDescriptor {

    public final int resource;
    public final Bitmap bitmap;

    BitmapDescriptor(int resource, Bitmap bitmap) {
        this.resource = resource;
        this.bitmap = bitmap;
    }
}
