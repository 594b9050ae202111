package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (play-services-maps is not served): gives the tiles of an overlay.
 */
public interface TileProvider {

    /** The tile at x, y of the zoom, or null for none. */
    Tile getTile(int x, int y, int zoom);
}
