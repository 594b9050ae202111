package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

/**
 * What the venue map shows: the map region chosen (the key of the map's saved camera) and its
 * tiles' file, which the map downloads when it has none.
 */
public final class VenueFilter {

    private VenueFilter() {
    }

    /** The serial of the region that the map shows. */
    public static long getSelectedDate() {
        return MapRegionSettings.getCurrentRegionSerial();
    }

    /** The address of the tiles of the region that the map shows; null for none. */
    public static String getSelectedVenueId() {
        return MapRegionSettings.getCurrentTilesUrl();
    }

    /** How many regions the main map can show; with more than one, the user can choose. */
    public static int getVenueCount() {
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM map_region WHERE show_main_map = 1")) {
            return rows.moveToFirst() ? rows.getInt(0) : 0;
        }
    }

    /** Whether the region shown has tiles of its own. */
    public static boolean isFilterActive() {
        return getSelectedVenueId() != null;
    }

    /** Whether the tiles of the address are still to come to the device. */
    public static boolean matchesFilter(Context context, String tilesUrl) {
        return tilesUrl != null && !MapRegionSettings.isMapDownloaded(context, tilesUrl);
    }
}
