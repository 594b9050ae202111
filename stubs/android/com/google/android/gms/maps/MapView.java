package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps (play-services-maps is not served): a plain view holding a map that
 * keeps its markers and camera as data; it draws no map. The map is handed out on the main
 * thread once the view is created.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();
    private boolean created;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** The map is let go: it is handed out no more. */
    public void onDestroy() {
        created = false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Hands out the map, after the view is created, in a later turn of the main thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> {
            if (created) {
                callback.onMapReady(map);
            }
        });
    }
}
