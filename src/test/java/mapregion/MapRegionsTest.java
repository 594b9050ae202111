/*
 * The first test reads the current map region after a sync and downloads its tile zip twice with
 * TileDownloadTask. The second download gets 304. The test then unzips the tiles into the cache,
 * reads tiles through an overlay, and checks that a failing unzip stores no key. The second test
 * covers the current and pending region settings, pins saved and deleted through PinStore and read
 * back from MapPinsDatabase, and image detection by URL.
 */
package mapregion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.model.MapPinsDatabase;
import com.selbero.azimov.model.MapRegionSettings;
import com.selbero.azimov.model.RegionModel;
import com.selbero.azimov.model.SharedPrefs;
import com.selbero.azimov.services.SyncService;
import com.selbero.azimov.services.TileDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.services.MapTileDownloadManager;
import app.util.CacheDirs;
import app.util.ZipUtils;
import custommap.CustomMapFeature;
import util.PinStore;

@RunWith(RobolectricTestRunner.class)
public class MapRegionsTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theMainMapsRegionComesWithItsTilesWhichDownloadOnceAndShowAsAnOverlay() throws Exception {
        // The sync comes first, so the region repository has regions to find.
        SyncService.getInstance().refresh();
        AppStart.settle();
        MapRegionRepository regions = AppRegistry.getInstance().get(CustomMapFeature.class).getMapRegionRepository();
        MapRegion region = regions.findMapRegion(MapRegionSettings.getCurrentRegionSerial()).blockingGet();
        assertEquals("Venue", region.getName());
        // The region's tile URL points at the test server, so the downloads below go there.
        String tiles = server.server().getBaseUrl() + "/tiles/summit.zip";
        assertEquals(tiles, region.getTilesUrl());
        // Serial 99 must not give a different region. The check passes only if it errors, replaced
        // here by region, or if it gives this same instance.
        assertTrue(regions.findMapRegion(99).onErrorReturnItem(region).blockingGet() == region);
        assertFalse(MapRegionSettings.isCanvasMap());

        // The zip goes into the cache directory, which the unzip below also reads from and writes
        // into.
        File zip = new File(CacheDirs.getCachePath(context) + "summit.zip");
        List<Boolean> results = new ArrayList<>();
        TileDownloadTask task = new TileDownloadTask(zip, tiles, null);
        // The callback records each run's result in order.
        task.setCallback(results::add);
        task.run();
        // A finished download alone does not count as downloaded. Only after the unzip does
        // isMapDownloaded turn true.
        assertFalse(MapRegionSettings.isMapDownloaded(context, tiles));
        ZipUtils.unzip(new FileInputStream(zip), new File(CacheDirs.getCachePath(context)), 5, null);
        assertTrue(MapRegionSettings.isMapDownloaded(context, tiles));
        assertTrue(MapRegionSettings.isMapCacheValid());
        // The second run gets 304 from the server and reports false, so results end as true,
        // false.
        task.run();
        assertEquals(List.of(true, false), results);
        assertEquals(304, task.getResponseCode());

        // The overlay reads the unzipped "summit" folder: tile 1,1,1 exists there, and tile 2,0,1
        // gives null.
        TileOverlay overlay = CacheDirs.addTileOverlay(new GoogleMap(), CacheDirs.getCachePath(context) + "summit");
        assertNotNull(overlay.getTile(1, 1, 1));
        assertNull(overlay.getTile(2, 0, 1));

        // tiles that break off while they unzip are no download
        String broken = server.server().getBaseUrl() + "/tiles/broken.zip";
        // The stream throws on its first read, and unzipToDirectory is then expected to return
        // null.
        assertNull(MapTileDownloadManager.unzipToDirectory(context, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("the disk is full");
            }
        }, 1, null, broken));
        assertFalse(SharedPrefs.getInstance().contains(MapTileDownloadManager.tilesKey(broken)));
    }

    @Test
    public void aLinkedRegionIsPendingUntilShownAndPinsAreKeptUntilDeleted() {
        // setCurrentRegion(7) takes effect at once, and setting the same serial again leaves no
        // pending id, which is -1.
        RegionModel.setCurrentRegion(7);
        assertEquals(7, MapRegionSettings.getCurrentRegionSerial());
        MapRegionSettings.setCurrentRegionSerial(7);
        assertEquals(-1, MapRegionSettings.getPendingRegionId());
        assertEquals(7, MapRegionSettings.getCurrentRegionSerial());

        // savePin returns the row id. The second pin's last argument is null, which is allowed.
        long first = PinStore.savePin(context, "Coffee", new LatLng(52.5, 13.4), "Ada");
        long second = PinStore.savePin(context, "Exit", new LatLng(52.6, 13.5), null);
        // Only the first pin is deleted, so exactly the second one should remain.
        PinStore.deletePin(context, first);
        MapPinsDatabase pins = new MapPinsDatabase();
        pins.open(context);
        // try-with-resources closes the cursor before pins.close(). Columns 0 to 3 are expected to
        // be id, title, latitude and longitude.
        try (Cursor rows = pins.queryPins()) {
            assertTrue(rows.moveToFirst());
            assertEquals(second, rows.getLong(0));
            assertArrayEquals(new Object[] {"Exit", 52.6, 13.5}, new Object[] {rows.getString(1), rows.getDouble(2), rows.getDouble(3)});
            assertFalse(rows.moveToNext());
        }
        pins.close();
        // An upper-case extension followed by a query string still counts as an image. A .zip URL
        // does not.
        assertTrue(PinStore.isImageFile("https://x/plan.PNG?v=2"));
        assertFalse(PinStore.isImageFile("https://x/tiles.zip"));
    }
}
