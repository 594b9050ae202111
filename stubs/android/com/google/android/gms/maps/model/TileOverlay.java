package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Maps (play-services-maps is not served): tiles over the map, removed from it on request.
 */
public final class TileOverlay {

    private final TileOverlayOptions options;
    private final List<TileOverlay> map;

    public TileOverlay(TileOverlayOptions options, List<TileOverlay> map) {
        this.options = options;
        this.map = map;
    }

    /** The tile at x, y of the zoom, from the overlay's provider. */
    public Tile getTile(int x, int y, int zoom) {
        return options.getTileProvider() == null ? null : options.getTileProvider().getTile(x, y, zoom);
    }

    public void remove() {
        map.remove(this);
    }
}
