package com.selbero.azimov.model;

import app.ui.VenueFilterUpdatedEvent;
import app.util.EventBus;

/**
 * The map regions, as links name them.
 */
public final class RegionModel {

    private RegionModel() {
    }

    /** A link opens the map on the region: it is shown when the map opens. */
    public static void setCurrentRegion(long serial) {
        MapRegionSettings.setPendingRegion(serial);
        EventBus.post(new VenueFilterUpdatedEvent());
    }
}
