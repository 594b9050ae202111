package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (play-services-maps is not served): what a tile overlay shows.
 */
public final class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
