package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for Google Maps (play-services-maps is not served): there is nothing to set up.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** 0, as the real one answers when maps are ready. */
    public static int initialize(Context context) {
        return 0;
    }
}
