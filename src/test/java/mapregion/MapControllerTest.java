/*
 * Exercises MapController with its own markers and Google markers side by side. The first test
 * covers dragging, which only the draggable pin allows. It also covers info windows from the
 * factory, zoom clamping and clearing markers on destroy. The second test inserts venues straight
 * into the database and checks that VenueModel.queryVenues lists those of region 1, limited to the
 * camera's visible bounds when bounds are given.
 */
package mapregion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.model.ContentListsTest;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.VenueModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.MarkerDragListener;
import mapmodel.MapMarker;
import mapmodel.MapMarkerOptions;
import mapview.MapController;

@RunWith(RobolectricTestRunner.class)
public class MapControllerTest {

    /** Hears drags as the venue map does: of the screens' markers and of Google's. */
    private static class Drags implements MapController.OnMarkerDragListener, MarkerDragListener {
        /**
         * Events in the order received. Mid-drag moves are not recorded, so the list holds only
         * starts, ends and drops.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void onMarkerDragStart(MapMarker marker) {
            heard.add("start " + marker.getTitle());
        }

        @Override
        public void onMarkerDrag(MapMarker marker) {
        }

        @Override
        public void onMarkerDragEnd(MapMarker marker) {
            heard.add("end " + marker.getTitle());
        }

        /**
         * The Google Marker overload records only the latitude where the pin was dropped.
         */
        @Override
        public void onMarkerDragEnd(Marker marker) {
            heard.add("dropped at " + marker.getPosition().latitude);
        }
    }

    @Test
    public void onlyPinsAreDraggedAndAMarkersWindowComesFromTheFactory() {
        MapController map = new MapController();
        Drags drags = new Drags();
        map.setOnMarkerDragListener(drags);
        MapMarker venue = map.addMarker(new MapMarkerOptions().position(new LatLng(1, 1)).title("Hall"));
        Marker pin = map.addMarker(new MarkerOptions().position(new LatLng(2, 2)).title("Pin").draggable(true));
        // The venue marker was made without draggable(true), so this drag is expected to do
        // nothing.
        map.drag(venue, new LatLng(5, 5));
        map.drag(pin, new LatLng(3, 3));
        // The pin reports start and end through the MapMarker callbacks and its drop through the
        // Marker one, at latitude 3.0. The venue reports nothing and stays at latitude 1.
        assertEquals(List.of("start Pin", "end Pin", "dropped at 3.0"), drags.heard);
        assertEquals(1.0, venue.getPosition().latitude, 0);

        View contents = new View(RuntimeEnvironment.getApplication());
        // getInfoWindow returns null, and showInfoWindow is expected to hand back the
        // getInfoContents view and mark the marker as showing its window.
        map.setInfoWindowFactory(new MapController.InfoWindowFactory() {
            @Override
            public View getInfoWindow(MapMarker marker) {
                return null;
            }

            @Override
            public View getInfoContents(MapMarker marker) {
                return contents;
            }
        });
        assertSame(contents, map.showInfoWindow(venue));
        assertTrue(venue.isInfoWindowShown());

        // Zoom 30 is requested, but the camera is expected to stop at getMaxZoomLevel().
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.52, 13.405), 30));
        assertEquals(map.getMaxZoomLevel(), map.getCameraPosition().zoom, 0);
        map.destroy();
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void theMapShowsTheVenuesOfItsRegionWithinWhatTheCameraSees() {
        // Five venues: two near the camera's center in region 1, one far away in region 1 at 48.1,
        // 11.5, one at the center but in region 2, and one in region 1 without coordinates.
        DatabaseHelper.getDatabase().execute("INSERT INTO venue (serial, name, lat, lng, map_region, sort_order) VALUES"
                + " (10, 'Main Hall', 52.52, 13.405, 1, 1), (11, 'Room B', 52.5205, 13.4061, 1, 2),"
                + " (12, 'Annex', 48.1, 11.5, 1, 3), (13, 'Other map', 52.52, 13.405, 2, 4), (14, 'Nowhere', NULL, NULL, 1, 5)");
        MapController map = new MapController();
        // Zoom 12 centered on Main Hall. Room B, about 0.0005 degrees away, falls inside the
        // visible bounds. The Annex, several degrees south, does not.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.52, 13.405), 12));
        // With bounds given, Main Hall and Room B come back in sort_order. The region 2 venue and
        // the one without coordinates are left out.
        assertEquals(List.of("Main Hall", "Room B"), ContentListsTest.names(VenueModel.queryVenues(RuntimeEnvironment.getApplication(),
                null, 1, 12, map.getProjection().getVisibleRegion().bounds)));
        // Without bounds the Annex joins the list, but the venue with NULL coordinates is still
        // left out.
        assertEquals(List.of("Main Hall", "Room B", "Annex"), ContentListsTest.names(VenueModel.queryVenues(RuntimeEnvironment.getApplication(),
                null, 1, 12, null)));
    }
}
