/*
 * Keeps the map's venue markers in step with a list of venue ids and keeps the camera's zoom
 * within per-screen saved limits. Venue ids arrive from a cursor or from syncVenues and are
 * processed on a background executor: each valid venue's icon is loaded, then the marker is added
 * on the UI thread, and markers whose ids are missing from the list are removed. The shared
 * markers map is written only on the UI thread and read by the sync. The map controller arrives
 * asynchronously from a child MapHostFragment, and the fragment then configures the controller's
 * listeners and info-window factory. Marker snippets carry a type-id-suffix tag that MarkerKey
 * parses to route info-window clicks and rendering.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.MediaItem;
import com.selbero.azimov.model.SharedPrefs;
import com.selbero.azimov.model.VenueModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import app.resources.PluralIds;
import app.resources.AppDrawables;
import app.resources.ResourceIds;
import resourceids.LayoutIds;

import app.config.AppConfig;
import config.BuildInfo;

import core.BackgroundExecutor;

import mapfragment.MapHostFragment;
import mapfragment.UserPinDialog;

import mapmodel.MapMarker;
import mapmodel.MapMarkerOptions;
import mapmodel.MarkerIcons;

import mapview.CameraUpdates;
import mapview.MapController;

import sparse.LongSparseMap;

import app.util.ImageLoader;
import util.AppUtils;
import util.ViewUtils;
import app.favorites.PictureUploader;

import mapregion.MapRegion;

/**
 * Shows a map with venues
 */
public abstract class BaseMapFragment extends BaseFragment implements MapHostFragment.Listener,
        MapController.OnCameraIdleListener, MapController.OnMarkerDragListener,
        MapController.OnInfoWindowClickListener
{
    /**
     * Markers keyed by venue id. Writes happen only inside runOnUiThread callbacks; the venue sync
     * reads them in the background under the map's lock.
     */
    private final LongSparseMap<MapMarker> markers = new LongSparseMap<>();

    /**
     * Null until getMapAsync delivers a controller; ensureMapFragment treats null as the sign that
     * the map still has to be set up.
     */
    protected MapController mapController;

    /**
     * -1 means no selection is pending; applyPendingSelection consumes the value and resets it to
     * -1.
     */
    private long pendingMarkerId = -1;

    /**
     * Starts at -1 so the first camera idle always counts as a zoom change, because any real
     * integer zoom differs from it.
     */
    private int lastZoomLevel = -1;

    /**
     * Called on the UI thread by loadVenueCursor; syncVenues moves the work back onto the
     * background executor.
     */
    private void onVenuesLoaded(List<Long> venueIds)
    {
        this.syncVenues(venueIds);
    }

    private void onPhotoLoaded(LatLng latLng,
            String name,
            long markerId,
            Bitmap bitmap)
    {
        // A failed image load yields a null bitmap, and that venue then gets no marker.
        if (bitmap != null)
        {
            this.addMarkerWithIcon(latLng, name, markerId, bitmap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.fragment_map, container, false);
    }

    @Override
    public void onCameraIdle()
    {
        // Every idle either pulls the camera back within the saved zoom bounds or refreshes the
        // map state.
        restoreCameraPosition(this.mapController.getCameraPosition());
    }

    @Override
    public void onMarkerDrag(MapMarker marker)
    {
    }

    @Override
    public void onMarkerDragEnd(MapMarker marker)
    {
    }

    @Override
    public void onMarkerDragStart(MapMarker marker)
    {
    }

    /**
     * Runs on the background thread from syncMarkers. Venues without a position or name are
     * skipped, and nothing is added once the activity is gone or finishing.
     */
    protected void addVenueMarker(VenueModel venue)
    {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        LatLng position = venue.getLocation();
        String name = venue.name();
        if (position == null || TextUtils.isEmpty(name))
        {
            return;
        }
        long entityId = venue.getId();
        String imageUrl = venue.getMapIconUrl();
        if (TextUtils.isEmpty(imageUrl))
        {
            // Without a dedicated map icon, the venue's media item URL is tried instead.
            imageUrl = new MediaItem(venue.getMediaId()).getUrl();
        }
        if (AppUtils.isValidUrl(imageUrl))
        {
            ImageLoader.loadBitmap(imageUrl, bitmap -> onPhotoLoaded(position, name, entityId, bitmap));
        }
        else
        {
            Context context = getContext();
            if (context != null)
            {
                // With no usable URL, the bundled default marker image is decoded directly and no
                // image loader call is made.
                Bitmap blankIcon = BitmapFactory
                        .decodeResource(context.getResources(),
                                AppDrawables.ic_map_marker_default);
                addMarkerWithIcon(position, name, entityId, blankIcon);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        MapController manager = this.mapController;
        if (manager != null)
        {
            manager.destroy();
        }
        super.onDestroyView();
    }

    protected double getDefaultLatitude()
    {
        return BuildInfo.getDefaultLatitude();
    }

    protected double getDefaultLongitude()
    {
        return BuildInfo.getDefaultLongitude();
    }

    protected void initMapFragment()
    {
        this.ensureMapFragment();
    }

    @Override
    public void onMapFragmentReady()
    {
        Fragment mapFragment = getChildFragmentManager().findFragmentById(ResourceIds.map_container);
        if (mapFragment instanceof MapHostFragment)
        {
            ((MapHostFragment) mapFragment).getMapAsync(this::setMapController);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Called on every resume; it returns at once once a controller exists.
        this.initMapFragment();
    }

    private void setMapController(MapController manager)
    {
        // A null manager leaves mapController null, so the next initMapFragment call looks again.
        this.mapController = manager;
        if (manager != null)
        {
            this.refreshMap();
        }
    }

    protected void syncVenues(List<Long> venueIds)
    {
        if (venueIds == null)
        {
            return;
        }
        // Per-id venue lookups and image loads stay off the UI thread.
        BackgroundExecutor.getInstance().execute(() -> this.syncMarkers(venueIds));
    }

    private void syncMarkers(List<Long> venueIds)
    {
        for (Long id : venueIds)
        {
            if (id == null)
            {
                continue;
            }
            VenueModel venue = new VenueModel(id);
            if (venue.isValid())
            {
                this.addVenueMarker(venue);
            }
        }

        // Stale markers are those whose key is missing from the new list, e.g. markers {1,2,3}
        // with venueIds [2,3,4] removes 1, while 4 is added once its icon loads.
        ArrayList<Long> toRemove = new ArrayList<>();
        // The venue sync runs in the background while the main thread adds and removes markers.
        synchronized (this.markers)
        {
            for (int i = 0; i < this.markers.size(); i++)
            {
                long key = this.markers.keyAt(i);
                if (!venueIds.contains(key))
                {
                    toRemove.add(key);
                }
            }
        }
        for (Long stale : toRemove)
        {
            this.removeMarkerById(stale);
        }

        // Marker adds are posted after icon loads, so a pending id whose marker is not yet in the
        // map is cleared without being shown.
        this.applyPendingSelection();
    }

    private void addMarker(long markerId, MapMarkerOptions options)
    {
        addMarkerIfAbsent(markerId, options);
    }

    private void removeMarker(MapMarker marker, long key)
    {
        // Runs on the UI thread; the marker leaves the map and the key leaves the map of markers
        // together.
        marker.remove();
        this.markers.remove(key);
    }

    private String buildMarkerTag(long markerId)
    {
        // For id 42 this gives "VENUE-42- "; the trailing space makes split("-") return three
        // parts instead of dropping an empty last part.
        return MarkerKey.MarkerType.VENUE.name() + "-" + markerId + "- ";
    }

    private void createMarker(LatLng position,
            String name,
            long markerId,
            Bitmap icon)
    {
        MapMarkerOptions options = new MapMarkerOptions()
                .position(position)
                .title(name)
                .snippet(this.buildMarkerTag(markerId));
        // A null icon falls back to the platform's default marker.
        if (icon != null)
        {
            options.icon(MarkerIcons.fromBitmap(icon));
        }
        else
        {
            options.icon(MarkerIcons.defaultMarker());
        }
        // The markers map is only written on the UI thread, so the add is posted there.
        AppUtils.runOnUiThread(() -> addMarker(markerId, options));
    }

    private void removeMarkerById(long markerId)
    {
        // The lookup runs on the calling thread; only the removal itself is posted to the UI
        // thread.
        MapMarker marker = this.markers.get(markerId);
        if (marker != null)
        {
            AppUtils.runOnUiThread(() -> removeMarker(marker, markerId));
        }
    }

    private void addMarkerIfAbsent(long markerId, MapMarkerOptions options)
    {
        // A marker already stored under this id is kept as is and the options are discarded.
        MapMarker existing = this.markers.get(markerId);
        if (existing != null)
        {
            return;
        }
        MapMarker marker = this.mapController.addMarker(options);
        this.markers.put(markerId, marker);
    }

    private void addMarkerWithIcon(LatLng position,
            String name,
            long markerId,
            Bitmap icon)
    {
        // Removing first lets the new icon replace the old marker, because the removal is
        // requested before the add is posted. Without this step addMarkerIfAbsent keeps the
        // existing marker.
        if (!AppConfig.isMapRefreshOnEveryMove())
        {
            this.removeMarkerById(markerId);
        }
        this.createMarker(position, name, markerId, icon);
    }

    private void ensureMapFragment()
    {
        if (this.mapController != null)
        {
            return;
        }
        if (!AppUtils.isMapSupported(getActivity()))
        {
            return;
        }
        // The existing map fragment is looked up in the activity's manager, but a new one is added
        // through the child manager, where onMapFragmentReady looks for it.
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        int containerId = ResourceIds.map_container;
        if (!(fm.findFragmentById(containerId) instanceof MapHostFragment))
        {
            MapHostFragment mapFragment = new MapHostFragment();
            mapFragment.setListener(this);
            getChildFragmentManager().beginTransaction().add(containerId, mapFragment).commit();
        }
    }

    /**
     * Appended to every saved camera preference key so each subclass reads its own zoom limits and
     * position.
     */
    protected abstract long getPrefKeySuffix();

    protected MarkerKey parseMarkerKey(Marker marker)
    {
        String[] parts = marker.getSnippet().split("-");
        // "VENUE-42- " splits into "VENUE", "42" and " ". Any other count, e.g. a snippet with no
        // dashes, gives null.
        return (parts.length != 3) ? null : new MarkerKey(parts[0], parts[1], parts[2]);
    }

    @Override
    public void onInfoWindowClick(MapMarker marker)
    {
        // Keys with an unknown type keep a null type and match neither branch, so the click does
        // nothing.
        MarkerKey markerKey = parseMarkerKey(marker);
        if (markerKey != null)
        {
            if (markerKey.type == MarkerKey.MarkerType.VENUE)
            {
                new VenueModel(markerKey.id).open();
            }
            else if (markerKey.type == MarkerKey.MarkerType.USER_PIN)
            {
                UserPinDialog.show(requireActivity(), marker, markerKey.id, this.mapController);
            }
        }
    }

    protected void setPendingSelection(long markerId)
    {
        this.pendingMarkerId = markerId;
    }

    private void applyPendingSelection()
    {
        long pendingId = this.pendingMarkerId;
        if (pendingId == -1)
        {
            return;
        }
        MapMarker marker = this.markers.get(pendingId);
        if (marker != null)
        {
            AppUtils.runOnUiThread(marker::showInfoWindow);
        }
        this.pendingMarkerId = -1;
    }

    protected void configureMapController()
    {
        View mapView = this.getView();
        ViewGroup mapParent = null;
        if (mapView instanceof ViewGroup)
        {
            mapParent = (ViewGroup) mapView;
            mapParent.requestTransparentRegion(mapView);
        }

        // The satellite setting is read each time the controller is configured, which is once per
        // delivered controller.
        int mapType = MapController.MAP_TYPE_NORMAL;
        if (AppConfig.useSatelliteMap())
        {
            mapType = MapController.MAP_TYPE_SATELLITE;
        }
        this.mapController.setMapType(mapType);
        this.mapController.setOnCameraIdleListener(this);
        this.mapController.setOnMarkerDragListener(this);

        // The map's root view is the parent used to inflate the info window layout, and null if
        // the root is not a ViewGroup.
        InfoWindowAdapter infoAdapter = new InfoWindowAdapter(this.requireContext(), mapParent, this::parseMarkerKey);
        this.mapController.setInfoWindowFactory(infoAdapter);
        this.mapController.setOnInfoWindowClickListener(this);
    }

    protected abstract void updateMapState();

    protected float getDefaultZoom()
    {
        // Fallback zoom level that subclasses may override.
        return 15f;
    }

    protected void restoreCameraPosition(CameraPosition position)
    {
        float cameraZoom = position.zoom;
        // Without saved limits, the controller's own minimum and maximum zoom serve as bounds.
        float userMinZoom = SharedPrefs.getInstance()
                .getFloat("PREF_SAVED_ZOOM_MIN" + this.getPrefKeySuffix(), this.mapController.getMinZoomLevel());
        float userMaxZoom = SharedPrefs.getInstance()
                .getFloat("PREF_SAVED_ZOOM_MAX" + this.getPrefKeySuffix(), this.mapController.getMaxZoomLevel());
        // Zooming out past the saved minimum recentres on the saved position (or the build
        // default) at that minimum, e.g. zoom 8 with a minimum of 10 moves to the saved point at
        // 10.
        if (cameraZoom < userMinZoom)
        {
            double lat = SharedPrefs.getInstance()
                    .getDouble("PREF_SAVED_LAT" + this.getPrefKeySuffix(), this.getDefaultLatitude());
            double lon = SharedPrefs.getInstance()
                    .getDouble("PREF_SAVED_LON" + this.getPrefKeySuffix(), this.getDefaultLongitude());
            this.mapController.moveCamera(CameraUpdates.newLatLngZoom(new LatLng(lat, lon), userMinZoom));
        }
        else if (cameraZoom > userMaxZoom && userMinZoom <= userMaxZoom)
        {
            // Zooming in past the maximum keeps the current target and zooms back out to the
            // maximum. This is skipped when saved bounds are inverted.
            this.mapController.moveCamera(CameraUpdates.newLatLngZoom(position.target, userMaxZoom));
        }
        else if (this.isVisible() && this.getView() != null)
        {
            if (AppConfig.isMapRefreshOnEveryMove())
            {
                this.updateMapState();
            }
            else
            {
                // Fractional zooms are truncated, so moving from 14.3 to 14.9 triggers no update
                // but reaching 15.1 does.
                int zoomInt = (int) cameraZoom;
                if (this.lastZoomLevel != zoomInt)
                {
                    this.lastZoomLevel = zoomInt;
                    this.updateMapState();
                }
            }
        }
    }

    public void refreshMap()
    {
        this.configureMapController();
    }

    protected abstract void onMapPositionChanged(MapRegion region);

    /**
     * Reads venue ids from the first column on the background executor and delivers them on the UI
     * thread.
     */
    protected void loadVenueCursor(Cursor cursor)
    {
        if (cursor == null)
        {
            return;
        }

        BackgroundExecutor.getInstance().execute(() ->
        {
            List<Long> all = new ArrayList<>();
            try
            {
                while (cursor.moveToNext())
                {
                    // Every row is visited, but only ids at positions below the configured maximum
                    // are kept, e.g. a maximum of 50 keeps rows 0 to 49.
                    if (cursor.getPosition() < AppConfig.getMaxMapVenues())
                    {
                        all.add(cursor.getLong(0));
                    }
                }
                // Rewinds to before the first row so other readers of this cursor can iterate it
                // from the start.
                cursor.moveToPosition(-1);
            }
            catch (Exception ignored)
            {
                // Any read failure drops the whole batch; the existing markers stay unchanged.
                return;
            }

            // No delivery once the fragment is detached from its activity.
            if (getActivity() != null)
            {
                AppUtils.runOnUiThread(() -> onVenuesLoaded(all));
            }
        });
    }

    /**
     * Parsed form of a marker snippet: type, numeric id and trailing suffix.
     */
    public static class MarkerKey
    {
        long id;

        MarkerType type;

        String suffix;

        /**
         * An unrecognised type string leaves type null. An id that Integer.parseInt cannot read,
         * including one beyond the int range, becomes 0.
         */
        MarkerKey(String type, String id)
        {
            if (type.equals(MarkerType.VENUE.name()))
            {
                this.type = MarkerType.VENUE;
            }
            else if (type.equals(MarkerType.USER_PIN.name()))
            {
                this.type = MarkerType.USER_PIN;
            }
            int parsedId = 0;
            try
            {
                parsedId = Integer.parseInt(id);
            }
            catch (NumberFormatException ignored)
            {
            }
            this.id = parsedId;
        }

        MarkerKey(String type, String id, String suffix)
        {
            this(type, id);
            this.suffix = suffix;
        }

        public enum MarkerType
        {
            VENUE,
            USER_PIN
        }
    }

    /**
     * Renders info windows through one reused inflated view, filled per marker from its parsed
     * key.
     */
    private static class InfoWindowAdapter implements MapController.InfoWindowFactory
    {
        private final Function<MapMarker, MarkerKey> markerKeyParser;

        private final Context context;

        private final View view;

        /**
         * Guards the single re-show of a window after an uncached image finishes loading.
         */
        private boolean firstRender = true;

        InfoWindowAdapter(Context context,
                ViewGroup mapContainer,
                Function<MapMarker, MarkerKey> markerKeyParser)
        {
            // The application context is kept because the adapter stores it in a field beyond the
            // call.
            this.context = context.getApplicationContext();
            this.view = LayoutInflater.from(context)
                    .inflate(LayoutIds.map_info_window, mapContainer, false);
            this.markerKeyParser = markerKeyParser;
        }

        private void onImageLoaded(MapMarker marker, Boolean loaded)
        {
            // Only the first uncached load re-shows the window, so later loads in this adapter's
            // life do not show it again.
            if (this.firstRender)
            {
                this.firstRender = false;
                marker.showInfoWindow();
            }
        }

        private void bindView(MapMarker marker, View v)
        {
            ImageView photo = v.findViewById(ResourceIds.info_window_image);
            TextView name = v.findViewById(ResourceIds.info_window_title);
            TextView secondary = v.findViewById(ResourceIds.info_window_subtitle);

            // Snippets that do not parse leave the view with whatever a previous marker bound into
            // it.
            MarkerKey markerKey = this.markerKeyParser.apply(marker);
            if (markerKey == null)
            {
                return;
            }

            if (markerKey.type == MarkerKey.MarkerType.VENUE)
            {
                VenueModel venue = new VenueModel(markerKey.id);
                String imageUrl = venue.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl))
                {
                    // Uncached images get a placeholder and a re-show on load; cached ones are
                    // bound directly.
                    if (!PictureUploader.getInstance().isCached(imageUrl))
                    {
                        ImageLoader.Request.create(photo, imageUrl)
                                .placeholder(ViewUtils.getPlaceholder(this.context, ViewUtils.ViewType.VENUE))
                                .onLoaded(loaded -> onImageLoaded(marker, loaded))
                                .start();
                    }
                    else
                    {
                        ImageLoader.Request.create(photo, imageUrl).start();
                    }
                }
                else
                {
                    photo.setImageDrawable(ViewUtils.getPlaceholder(this.context, ViewUtils.ViewType.VENUE));
                }
                name.setText(marker.getTitle());
                // A positive session count shows a plural label, e.g. 3 gives the "other" quantity
                // string for 3. Otherwise the description is shown, or the line is hidden when the
                // description is empty.
                int sessionCount = venue.getSessionCount(true);
                if (sessionCount > 0)
                {
                    String meetingLabel = this.context.getResources()
                            .getQuantityString(PluralIds.session_count, sessionCount, sessionCount);
                    secondary.setVisibility(View.VISIBLE);
                    secondary.setText(meetingLabel);
                }
                else
                {
                    String description = venue.getDescription();
                    if (!TextUtils.isEmpty(description))
                    {
                        secondary.setVisibility(View.VISIBLE);
                        secondary.setText(description);
                    }
                    else
                    {
                        secondary.setVisibility(View.GONE);
                    }
                }
            }
            else if (markerKey.type == MarkerKey.MarkerType.USER_PIN)
            {
                photo.setImageDrawable(ContextCompat.getDrawable(
                        Controller.getAppContext(),
                        AppDrawables.ic_user_pin));
                name.setText(marker.getTitle());
                secondary.setVisibility(View.GONE);
            }
        }

        @Override
        public View getInfoWindow(MapMarker marker)
        {
            // Returning null here leaves the window frame to the map and uses getInfoContents for
            // the body.
            return null;
        }

        @Override
        public View getInfoContents(MapMarker marker)
        {
            // The same view instance is rebound for each marker, so every field that varies is set
            // on each call.
            this.bindView(marker, this.view);
            return this.view;
        }
    }
}
