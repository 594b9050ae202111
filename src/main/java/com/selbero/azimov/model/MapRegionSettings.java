package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.util.CacheDirs;
import schema.ColumnProjection;
import com.selbero.azimov.Controller;

/**
 * The map regions (the map_region table) as the map screens use them: the region shown, kept in
 * the preferences, and the one that a link asked for and the map has not shown yet (pending).
 */
public final class MapRegionSettings {

    private static final String CURRENT = "map_region_serial";
    private static final String PENDING = "map_pending_region_serial";
    /** How long downloaded tiles stay in use before they are brought again. */
    private static final long CACHE_MILLIS = TimeUnit.DAYS.toMillis(1);

    /** The columns of queryRegion's rows. */
    public static final ColumnProjection columns = new ColumnProjection(
            "map_region.serial _id", "map_region.name", "map_region.tiles_url", "map_region.gps_lat",
            "map_region.gps_long", "map_region.zoom_level", "map_region.min_zoom", "map_region.max_zoom");

    private MapRegionSettings() {
    }

    /** The region to show: the one asked for, else the one shown last, else the first of the main map. */
    public static long getCurrentRegionSerial() {
        long pending = getPendingRegionId();
        if (pending > 0) {
            return pending;
        }
        long current = SharedPrefs.getInstance().getLong(CURRENT, -1);
        return current > 0 ? current : getDefaultRegionSerial();
    }

    /** The region is shown: one asked for is no longer pending. */
    public static void setCurrentRegionSerial(long serial) {
        SharedPrefs.getInstance().putLong(CURRENT, serial);
        if (getPendingRegionId() == serial) {
            SharedPrefs.getInstance().remove(PENDING);
        }
    }

    /** A link asks for the region: the map shows it when it opens. */
    public static void setPendingRegion(long serial) {
        SharedPrefs.getInstance().putLong(PENDING, serial);
    }

    public static long getPendingRegionId() {
        return SharedPrefs.getInstance().getLong(PENDING, -1);
    }

    public static String getPendingRegionName() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT name FROM map_region WHERE serial = ?",
                String.valueOf(getPendingRegionId()))) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** The region's row, in the columns; empty for none. */
    public static Cursor queryRegion(long serial) {
        return DatabaseHelper.getDatabase().rawQuery("SELECT " + columns.selection()
                + " FROM map_region WHERE serial = ?", String.valueOf(serial));
    }

    /** The first region of the main map, by sort order; -1 for none. */
    private static long getDefaultRegionSerial() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                "SELECT serial FROM map_region WHERE show_main_map = 1 ORDER BY sort_order, serial LIMIT 1")) {
            return row.moveToFirst() ? row.getLong(0) : -1;
        }
    }

    public static boolean isDefaultRegion(long serial) {
        return serial == getDefaultRegionSerial();
    }

    /** Whether the region shown is a picture (its tiles) with no place on the earth. */
    public static boolean isCanvasMap() {
        try (Cursor row = queryRegion(getCurrentRegionSerial())) {
            return row.moveToFirst() && row.isNull(columns.indexOf("map_region.gps_lat"))
                    && !row.isNull(columns.indexOf("map_region.tiles_url"));
        }
    }

    /** The folder that the tiles of the map's zip go to: its file name without the extension. */
    private static File tilesFolder(Context context, String filename) {
        String name = Uri.parse(filename).getLastPathSegment();
        if (name == null) {
            return null;
        }
        int dot = name.indexOf('.');
        return new File(CacheDirs.getCachePath(context), dot < 0 ? name : name.substring(0, dot));
    }

    /** Whether the tiles of the map's zip are on the device. */
    public static boolean isMapDownloaded(Context context, String filename) {
        File folder = tilesFolder(context, filename);
        return folder != null && folder.isDirectory();
    }

    /** The address of the tiles of the region shown; null for none. */
    public static String getCurrentTilesUrl() {
        try (Cursor row = queryRegion(getCurrentRegionSerial())) {
            return row.moveToFirst() ? row.getString(columns.indexOf("map_region.tiles_url")) : null;
        }
    }

    /** Whether the region shown has tiles on the device that are recent enough to use. */
    public static boolean isMapCacheValid() {
        String tiles = getCurrentTilesUrl();
        File folder = tiles == null ? null : tilesFolder(Controller.getAppContext(), tiles);
        return folder != null && folder.isDirectory()
                && System.currentTimeMillis() - folder.lastModified() < CACHE_MILLIS;
    }
}
