package app.util;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.CacheFolders;

/**
 * Where the maps' tiles are kept (the app's cache folder, a folder of Z/X/Y.png tiles for each
 * map), and the overlays that show them on a map.
 */
public final class CacheDirs {

    /** The folder of the tiles that ship with the app, for the default region. */
    private static final String DEFAULT_TILES = "default_tiles";

    private CacheDirs() {
    }

    /** The cache folder, with a separator at its end. */
    public static String getCachePath(Context context) {
        return CacheFolders.getCacheFolder(context) + File.separator;
    }

    /** An overlay of the tiles in the folder. */
    public static TileOverlay addTileOverlay(GoogleMap map, String path) {
        File folder = new File(path);
        return map.addTileOverlay(new TileOverlayOptions().tileProvider((x, y, zoom) -> {
            File tile = new File(folder, zoom + File.separator + x + File.separator + y + ".png");
            try {
                return tile.isFile() ? new Tile(256, 256, Files.readAllBytes(tile.toPath())) : null;
            } catch (IOException e) {
                return null;
            }
        }));
    }

    /** An overlay of the default region's tiles, in the cache folder's default_tiles. */
    public static TileOverlay addDefaultOverlay(GoogleMap map) {
        return addTileOverlay(map, getCachePath(Controller.getAppContext()) + DEFAULT_TILES);
    }
}
