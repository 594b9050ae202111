/*
 * Shows a region's map either as a custom-map child fragment supplied by a provider or as the base
 * tile map, places the camera for that region, and manages user pins. After the view exists, the
 * current region is looked up on an IO thread. If a provider accepts it, its fragment is committed
 * into the container and the bottom bar is hidden; otherwise the tile map stays. A local broadcast
 * receiver, live only between onResume and onPause, repeats that choice for a new region serial;
 * when no custom map opens, it saves or clears per-region camera preferences and reloads. Pins are
 * drawn as draggable markers and stored locally, and RxJava subscriptions share one
 * CompositeDisposable that is disposed in onDestroy.
 */
package app.ui;

import com.squareup.otto.Subscribe;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritelor.core.model.AppRegistry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.ortiz.touchview.TouchImageView;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.DialogBuilder;
import com.selbero.azimov.model.MapPinsDatabase;
import com.selbero.azimov.model.MapRegionSettings;
import com.selbero.azimov.model.SharedPrefs;
import com.selbero.azimov.model.ResourceLookup;
import com.selbero.azimov.model.VenueModel;
import com.selbero.azimov.view.BottomBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Locale;

import location.LocationClient;

import mapregion.MapRegion;
import mapregion.MapRegionRepository;

import mapview.MapController;

import app.favorites.Nav;

import app.resources.StringIds;
import app.resources.ResourceIds;

import app.util.EventBus;
import app.config.AppConfig;
import app.config.NavigationConfig;
import core.MarkerDragListener;
import custommap.CustomMapFeature;
import custommap.CustomMapProvider;
import events.DrawerEvent;
import app.notices.Notices;
import maps.MapType;
import app.permissions.FeaturePermissions;
import pins.PinMarkers;
import app.services.MapTileDownloadManager;
import util.AppUtils;
import util.BottomBars;
import app.util.CacheDirs;
import util.LocationCache;
import util.Logger;
import util.PinStore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Depends on inherited members such as mapController, updateMapState, refreshMenu, getDefaultZoom
 * and the default coordinates, and listens for marker drags so that stored pins follow the
 * markers.
 */
public abstract class MapExtendedFragment extends BaseMapFragment implements MarkerDragListener {

    /**
     * A value of -1 means no venue is pending; any other id makes the next updateCameraPosition
     * centre on that venue and select it, then resets it to -1.
     */
    protected long pendingRegionId = -1;
    /**
     * Set only by loadCustomMapImage for the default region; clearMapState removes it and sets it
     * to null.
     */
    protected TileOverlay regionOverlay = null;
    /**
     * Added only when a tile download finishes for the map that is still current.
     */
    protected TileOverlay sharedPinOverlay = null;
    /**
     * Filename of the map being shown, or null after clearMapState; applyPinSnapshot compares
     * against it so that late downloads for another map are dropped.
     */
    protected String currentMapKey = null;

    private Fragment customMapFragment;
    /**
     * Becomes true once a provider fragment is committed, is kept across recreation under
     * "custom_map_attached", stops onRegionLoaded from attaching again, and is cleared by a
     * refresh intent.
     */
    private boolean customMapAttached;
    /**
     * Stays null until resetMapType, switchToCustomMap or a refresh sets it.
     */
    private MapType mapType;
    private TouchImageView mapImageView;
    private BottomBarView bottomBar;
    protected View fragmentContainer;
    private View placeholderView;

    private MapRegionRepository regionStore;
    /**
     * Both location permissions are checked and requested as one group, under request code 5.
     */
    private FeaturePermissions locationPermissions = new FeaturePermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION);
    private LocationClient locationClient;
    /**
     * Holds every region lookup and location subscription, so one dispose in onDestroy stops them
     * all.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Locale.US keeps the uppercase result the same on every device locale; with a
     * locale-dependent rule, a label like "title" could come out with a dotted capital I.
     */
    private String formatLabel(String text) {
        return AppConfig.uppercaseBottomBarLabels() ? text.toUpperCase(Locale.US) : text;
    }

    /**
     * Receives the result of the lookup started in onViewCreated; the error argument is not read.
     * It falls back to the tile map in three cases: a custom map is already attached, no region
     * was found, or no provider accepts the region. The fallback hides the container and shows the
     * bottom bar.
     */
    private void onRegionLoaded(MapRegion region, Throwable error) throws Exception {
        if (customMapAttached || region == null || !tryOpenCustomMap(region)) {
            resetMapType();
            return;
        }
        // Stored as the current serial, so a later refresh broadcast compares its serial against
        // this region.
        MapRegionSettings.setCurrentRegionSerial(region.getSerial());
        onMapPositionChanged(region);
    }

    /**
     * Removes all buttons first, so repeated calls such as from onVenueFilterUpdated do not add
     * duplicates. It returns without change when the map controller is not ready or the view has
     * no bottom bar.
     */
    protected void setupBottomBar() {
        if (mapController == null) {
            return;
        }
        bottomBar = BottomBars.find(getView(), ResourceIds.bottomBar);
        if (bottomBar == null) {
            return;
        }
        bottomBar.removeButtons();
        bottomBar.prepare();
        // Read once here, so every button below uses the same canvas state.
        final boolean canvas = MapRegionSettings.isCanvasMap();
        // display the re-centre button if the config option is on
        // and (the map is not a canvas map OR canvas maps are supported)
        if ((AppConfig.showCenterMapButton() && !canvas) || (canvas && AppConfig.showCenterMapButtonOnCanvas())) {
            String label = formatLabel(getString(StringIds.centerMapLabel));
            new DialogBuilder.Builder(label, null)
                    .setOnClick(this::updateCameraPosition)
                    .addTo(bottomBar)
                    .setTag("center_map_tag")
                    .build();

        }
        // display the find me button if the config option is on
        // and the map is not a canvas map
        if (AppConfig.showFindMeButton() && !canvas) {
            String label = formatLabel(getString(StringIds.findMeLabel));
            new DialogBuilder.Builder(label, null)
                    .setOnClick(this::requestMyLocation)
                    .addTo(bottomBar)
                    .setTag("find_me_tag")
                    .build();
        }
        // display the add pin button if the config option is on
        // and the map is not a canvas map
        if (AppConfig.showAddPinButton() && !canvas) {
            String label = formatLabel(getString(StringIds.addPinLabel));
            new DialogBuilder.Builder(label, null)
                    .setOnClick(this::addCurrentPin)
                    .addTo(bottomBar)
                    .build();
        }
        // display the search button if search is configured on this map
        // and search is closed by default on maps
        if (MapSearchFragment.isSearchAvailable(getAppContext()) && !AppConfig.isMapSearchOpenByDefault()) {
            String label = formatLabel(getString(StringIds.searchLabel));
            new DialogBuilder.Builder(label, null)
                    .setOnClick(MapExtendedFragment::toggleDrawer)
                    .addTo(bottomBar)
                    .build();
        }
        // Set visible even when no button was added.
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * The pin goes to the last cached user location when the config asks for it, and to the camera
     * centre otherwise. The notice is shown before the save runs. Only the first user-detail field
     * is kept as row details, or null when there are none, and moveToPin is true so the info
     * window opens and the camera pans.
     */
    private void addCurrentPin() {
        final LatLng basePos = (AppConfig.pinAtUserLocation())
                ? LocationCache.getLastLatLng()
                : mapController.getCameraPosition().target;
        Notices.forView(bottomBar)
                .setText(StringIds.pinAddedMessage)
                .show();
        String[] userDetailFields = PinMarkers.getUserDetailFields(requireContext());
        String rowDetails = null;
        if (userDetailFields.length > 0) {
            rowDetails = userDetailFields[0];
        }
        addPin(
                basePos,
                getString(StringIds.newPinTitle),
                rowDetails, true);
    }

    /**
     * For example, if map A's download finishes after showMap switched currentMapKey to B, A's
     * overlay is not added.
     */
    private void applyPinSnapshot(String mapKey, String path) {
        if (mapKey.equals(currentMapKey)) {
            sharedPinOverlay = CacheDirs.addTileOverlay(mapController, path);
        }
    }

    /**
     * Only a non-null path is applied. The work is moved to the UI thread because map overlays are
     * changed there.
     */
    private void applyPinAsync(final String mapKey, final boolean ok, String path, boolean defaultPositionWasUsed) {
        if (path != null) {
            AppUtils.runOnUiThread(() -> applyPinSnapshot(mapKey, path));
        }
    }

    /**
     * A found location is shown at zoom 16; a null location shows the configured message instead
     * of moving the camera.
     */
    private void moveToLocation(Location location) {
        if (location != null) {
            LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
            mapController.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 16.0f));
        } else {
            String message = NavigationConfig.getLocationUnavailableMessage();
            Notices.forView(bottomBar)
                    .setText(message)
                    .show();
        }
    }

    /**
     * With permission, it enables the my-location layer (off on canvas maps) and subscribes to a
     * location request. Without permission, it asks with request code 5, and
     * onRequestPermissionsResult finishes the same steps.
     */
    @SuppressLint("MissingPermission")
    private void requestMyLocation() {
        if (locationPermissions.hasPermissions()) {
            // check if we are on a canvas map
            final boolean canvas = MapRegionSettings.isCanvasMap();
            // turned off on canvas maps
            mapController.setMyLocationEnabled(!canvas);
            Observable<Location> locationUpdates = locationClient
                    .requestLocation(getActivity(), getResources().getString(StringIds.locationRequestMessage));

            disposables.add(locationUpdates
                    .subscribe(this::moveToLocation, MapExtendedFragment::logLocationError));
        } else {
            locationPermissions.request(StringIds.locationRequestMessage, this, 5);
        }
    }

    private static void logLocationPermissionError(Throwable throwable) throws Exception {
        Logger.logError("MapExtended_F", throwable.toString());
    }

    private static void logLocationError(Throwable throwable) throws Exception {
        Logger.logError("MapExtended_F", throwable.toString());
    }

    /**
     * Keys are the name plus the serial, so serial 42 clears "PREF_SAVED_LAT42" and the other
     * three. The DB-version and min/max zoom keys are not removed.
     */
    private void clearSavedCameraPrefs(long mapRegionSerial) {
        SharedPrefs.getInstance().remove("PREF_SAVED_ZOOM_LEVEL" + mapRegionSerial);
        SharedPrefs.getInstance().remove("PREF_SAVED_LAT" + mapRegionSerial);
        SharedPrefs.getInstance().remove("PREF_SAVED_LON" + mapRegionSerial);
        SharedPrefs.getInstance().remove("PREF_SAVE_POS_IS_DEFAULT" + mapRegionSerial);
    }

    /**
     * Posts a close action for the end drawer and passes the inverse of isLocked as the event's
     * third argument, so false here sends true.
     */
    private void setDrawerLocked(boolean isLocked) {
        EventBus.post(new DrawerEvent(Gravity.END, DrawerEvent.Action.close, !isLocked));
    }

    /**
     * Static so it can serve as a click reference without capturing this fragment.
     */
    private static void toggleDrawer() {
        EventBus.post(new DrawerEvent(Gravity.END, DrawerEvent.Action.toggle));
    }

    /**
     * Does nothing before the view exists or after it is gone. Showing the custom map also hides
     * the image view and the bottom bar; hiding it shows the bottom bar again but leaves the image
     * view as it was.
     */
    public void setCustomMapVisible(boolean visible) {
        if (getView() == null) {
            return;
        }
        if (visible) {
            if (mapImageView != null) {
                mapImageView.setVisibility(View.GONE);
            }
            setContainerVisibility(View.VISIBLE);
            setBottomBarVisible(false);
        } else {
            setContainerVisibility(View.GONE);
            setBottomBarVisible(true);
        }
    }

    private void setBottomBarVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (bottomBar != null) {
            bottomBar.setVisibility(visibility);
        }
    }

    private void setContainerVisibility(int visibility) {
        if (fragmentContainer != null) {
            fragmentContainer.setVisibility(visibility);
        }
    }

    /**
     * Only changes state and visibility; the child fragment must already be in the container or be
     * restored there.
     */
    private void switchToCustomMap() {
        setDrawerLocked(false);
        mapType = MapType.CustomMap;
        this.setCustomMapVisible(true);
    }

    /**
     * An existing mapType is kept; only an unset one becomes GoogleMap.
     */
    private void resetMapType() {
        setCustomMapVisible(false);
        if (mapType == null) {
            mapType = MapType.GoogleMap;
        }
    }

    public boolean hasCustomMapProvider() {
        for (CustomMapProvider provider :
                AppRegistry.getInstance().get(CustomMapFeature.class).getProviders().getAll()) {
        }
        return false;
    }

    /**
     * The first provider in getAll order whose canHandle accepts the region wins, and later
     * providers are not asked. replace swaps out any earlier fragment in the container, and the
     * "tag_custom_map" tag lets onCreate find it after recreation.
     */
    private boolean tryOpenCustomMap(MapRegion region) {
        for (CustomMapProvider provider :
                AppRegistry.getInstance().get(CustomMapFeature.class).getProviders().getAll()) {
            if (provider.canHandle(region)) {
                customMapFragment = provider.createFragment(region);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(ResourceIds.customMapContainer, customMapFragment, "tag_custom_map");
                // Allowing state loss lets this run from async callbacks that arrive after
                // onSaveInstanceState without an IllegalStateException being thrown.
                transaction.commitAllowingStateLoss();
                switchToCustomMap();
                customMapAttached = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Passes results on to the fragment in the custom-map container, which would not see results
     * sent to this parent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment map = getChildFragmentManager().findFragmentById(ResourceIds.customMapContainer);
        if (map != null) {
            map.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The built-in my-location button is turned off whenever the app's own find-me button is
     * configured, so the two never show together.
     */
    @Override
    protected void configureMapController() {
        super.configureMapController();
        mapController.getUiSettings()
                .setMyLocationButtonEnabled(!AppConfig.showFindMeButton());
    }

    /**
     * Only restores visibility, and only when the navigation state says a search was running; the
     * child fragment itself comes back through the FragmentManager.
     */
    protected void restoreCustomMap() {
        Nav nav = getNav();
        // if the custom search was running, restore it
        if (nav != null && nav.isStartSearch()) {
            switchToCustomMap();
        }
    }

    @Override
    public void restoreCameraPosition(CameraPosition cameraPosition) {
        if (!(hasCustomMapProvider() && customMapAttached)) {
            super.restoreCameraPosition(cameraPosition);
        }
    }

    /**
     * Cursor columns are read by position: 0 id, 1 title, 2 latitude, 3 longitude, 4 image name. A
     * non-empty image name is looked up as a drawable resource and used as the icon; an empty one
     * keeps the default marker. A shared pin from the "launchParams" argument is handled after all
     * stored pins are drawn.
     */
    private void loadRegionPins() {
        LatLng latLng;
        MapPinsDatabase db = new MapPinsDatabase();
        db.open(getActivity());

        Cursor pins = db.queryPins();

        if (pins.getCount() > 0) {
            // The count check before do/while keeps an empty cursor from being read.
            pins.moveToFirst();

            do {
                String title = pins.getString(1);
                String image = pins.getString(4);
                latLng = new LatLng(pins.getDouble(2), pins.getDouble(3));

                final long refId = pins.getLong(0);
                MarkerOptions opts =
                        new MarkerOptions()
                                .position(latLng)
                                .title(title)
                                .snippet(PinMarkers.buildSnippet(refId, image))
                                .draggable(true);

                // only provide image if it's not empty
                if (!TextUtils.isEmpty(image)) {
                    opts.icon(BitmapDescriptorFactory.fromResource(
                            ResourceLookup.getIdentifier("drawable", image)));
                }
                mapController.addMarker(opts);

            } while (pins.moveToNext());
        }
        // The cursor is closed before the database it came from.
        pins.close();

        db.close();

        // display shared map pin if it is included
        if (getArguments() != null && getArguments().containsKey("launchParams")) {
            final String launchParams = getArguments().getString("launchParams");
            displaySharedPin(launchParams);
        }
    }

    /**
     * The split limit of 3 keeps underscores in the title, so "51.5_-0.12_My_Pin" gives "51.5",
     * "-0.12" and "My_Pin". Input with fewer than three parts is ignored, and a non-numeric
     * coordinate is logged with no pin added. The pin is saved through addPin without moving the
     * camera.
     */
    public void displaySharedPin(String passedIntentAction) {
        // split into lat, lon, title
        final String[] triplet = passedIntentAction.split("_", 3);
        if (triplet.length == 3) {
            try {
                // e.g. lat_lon_title
                final String latStr = triplet[0];
                final String lonStr = triplet[1];
                final LatLng latLon = new LatLng(Double.parseDouble(latStr), Double.parseDouble(lonStr));

                // get title
                String title = null;
                final String escapedTitle = triplet[2];
                try {
                    // URL-decodes with the platform default charset, so "My%20Pin" or "My+Pin"
                    // becomes "My Pin"; if the charset is unsupported, the title stays null and
                    // the fallback below applies.
                    title = URLDecoder.decode(escapedTitle, Charset.defaultCharset().displayName());
                } catch (UnsupportedEncodingException e) {
                    // do nothing
                }
                if (title == null) {
                    title = getString(StringIds.sharedPinTitle);
                }
                String[] userDetailFields = PinMarkers.getUserDetailFields(requireContext());
                String rowDetails = null;
                if (userDetailFields.length > 0) {
                    rowDetails = userDetailFields[0];
                }
                addPin(
                        latLon,
                        title,
                        rowDetails, false);

            } catch (ClassCastException | NumberFormatException e) {
                Logger.logException("MapExtended_F", "displaySharedPin", e);
            }
        }
    }

    /**
     * Saves first so that the returned row id can be put into the marker options; that id is how
     * onMarkerDragEnd later finds the stored pin. newLatLng keeps the current zoom while panning.
     */
    protected void addPin(LatLng location, String title, String rowDetails, boolean moveToPin) {
        // save pin in db
        final long pinId = PinStore.savePin(
                getActivity(), title, location, rowDetails);

        // create map pin
        MarkerOptions opts =
                PinMarkers.createPinOptions(getActivity(), location, rowDetails, title, pinId);
        Marker marker = mapController
                .addMarker(opts);

        if (moveToPin) {
            marker.showInfoWindow();
            mapController.animateCamera(CameraUpdateFactory.newLatLng(location));
        }
    }

    /**
     * A pending id of 0 or below, including -1, counts as none and gives null.
     */
    protected String getPendingRegionName() {
        if (MapRegionSettings.getPendingRegionId() > 0) {
            return MapRegionSettings.getPendingRegionName();
        }
        return null;
    }

    // ----- Map pin listeners

    @Override
    public void onMarkerDragEnd(Marker marker) {
        MarkerKey markerKey = parseMarkerKey(marker);

        if (markerKey.type == MarkerKey.MarkerType.USER_PIN) {
            // re-save the dragged pin at its new position
            final long pinId = markerKey.id;
            PinStore.deletePin(getActivity(), pinId);
            PinStore.savePin(getActivity(), marker.getTitle(), marker.getPosition(), markerKey.suffix);
        }
    }

    /**
     * Shown in the activity's fragment manager under the tag "dialog".
     */
    protected void showInfoDialog() {
        MapInfoDialog dialogInfo = new MapInfoDialog();
        dialogInfo.show(requireActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Runs before onViewCreated, so the restored flag, the child fragment found by tag and
     * regionStore are ready when the region lookup and the refresh receiver use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // if this view is recreated, extract the saved state
        if (savedInstanceState != null) {
            customMapAttached = savedInstanceState.getBoolean("custom_map_attached");
            customMapFragment = getChildFragmentManager().findFragmentByTag("tag_custom_map");
        }

        regionStore = AppRegistry.getInstance()
                .get(CustomMapFeature.class)
                .getMapRegionRepository();

        setHasOptionsMenu(true);

        // initialise the location client
        locationClient = new LocationClient(requireContext());
    }

    /**
     * Cancels pending region lookups and location requests; a disposed CompositeDisposable also
     * disposes anything added to it later right away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Drops the child reference with the view; onCreate finds it again by tag after recreation.
     */
    @Override
    public void onDestroyView() {
        customMapFragment = null;
        super.onDestroyView();
    }

    /**
     * Any matching intent returns to the tile map first. If its serial equals the current one, the
     * saved camera keys are cleared so the next update reads from the database. Otherwise the
     * current camera is saved for the old region with the default flag false, and the new serial
     * becomes current. For example, with current 3 and intent 7, the camera is stored under
     * "PREF_SAVED_LAT3" and the other keys, and 7 becomes current. Without the extra, no
     * preferences change.
     */
    private void handleRefreshIntent(Intent passedIntent) {
        if (passedIntent.getAction().equals(
                "com.selbero.azimov.fragments.MapExtended_F.REFRESH_DATA_INTENT")) {
            setCustomMapVisible(false);
            customMapAttached = false;
            setDrawerLocked(true);
            mapType = MapType.GoogleMap;

            if (passedIntent.hasExtra("EXTRA_MAP_REGION_SERIAL")) {
                // clean up camera position from previous map.
                final long oldMapRegionSerial = MapRegionSettings.getCurrentRegionSerial();
                // Falls back to 0 only if the extra is absent, which the hasExtra check above
                // rules out.
                final long newMapRegionSerial = passedIntent.getLongExtra("EXTRA_MAP_REGION_SERIAL", 0);

                // if re-loading the same map, clean up preferences
                if (oldMapRegionSerial == newMapRegionSerial) {
                    clearSavedCameraPrefs(oldMapRegionSerial);
                } else {
                    // keep the current camera position for the old map
                    CameraPosition cameraPosition = mapController.getCameraPosition();
                    float zoom = cameraPosition.zoom;
                    SharedPrefs.getInstance().putFloat("PREF_SAVED_ZOOM_LEVEL"
                            + oldMapRegionSerial, zoom);

                    LatLng latLng = cameraPosition.target;
                    SharedPrefs.getInstance().putDouble("PREF_SAVED_LAT"
                            + oldMapRegionSerial, latLng.latitude);
                    SharedPrefs.getInstance().putDouble("PREF_SAVED_LON"
                            + oldMapRegionSerial, latLng.longitude);
                    SharedPrefs.getInstance().putBoolean("PREF_SAVE_POS_IS_DEFAULT"
                            + oldMapRegionSerial, false);

                    // set new map region serial
                    MapRegionSettings.setCurrentRegionSerial(newMapRegionSerial);
                }
            }
            reloadMap();
            refreshMenu();
        }
    }

    /**
     * The camera is placed before the map state is updated.
     */
    public void reloadMap() {
        updateCameraPosition();
        updateMapState();
        refreshMenu();
    }

    /**
     * Pins are loaded only when a map controller exists, but the custom map state is restored in
     * either case.
     */
    @Override
    protected void onSetup(Bundle savedInstanceState) {
        if (mapController != null) {
            loadRegionPins();
        }
        restoreCustomMap();
    }

    /**
     * The views are looked up before the region lookup is subscribed, because onRegionLoaded and
     * the visibility helpers read these fields. The lookup runs on an IO thread and its result
     * comes back on the main thread.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapImageView = view.findViewById(ResourceIds.mapImage);
        placeholderView = view.findViewById(ResourceIds.mapPlaceholder);
        fragmentContainer = view.findViewById(ResourceIds.customMapContainer);

        disposables.add(
                regionStore.findMapRegion(MapRegionSettings.getCurrentRegionSerial())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onRegionLoaded));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume so the receiver never stays registered while the
        // other half has run.
        LocalBroadcastManager.getInstance(getAppContext())
                .unregisterReceiver(refreshReceiver);
    }

    /**
     * Because the receiver is registered only while resumed, refresh broadcasts sent while the
     * fragment is paused are not received.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getAppContext())
                .registerReceiver(refreshReceiver, new IntentFilter(
                        "com.selbero.azimov.fragments.MapExtended_F.REFRESH_DATA_INTENT"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can tell after recreation that the container already holds a
        // provider fragment.
        outState.putBoolean("custom_map_attached", customMapAttached);
        super.onSaveInstanceState(outState);
    }

    /**
     * Priority runs from a pending venue, to saved preferences for the region, to the region's
     * database row, to the default coordinates. The zoom is then clamped to the min/max range,
     * which the database row can override. For example, zoom 5 with a range of 9 to 20 becomes 9.
     * A null or empty region cursor leaves the defaults in place.
     */
    protected void updateCameraPosition() {
        if (mapController == null) {
            return;
        }
        final float defaultZoomLevel = getDefaultZoom();
        float minZoomLevel = mapController.getMinZoomLevel();
        float maxZoomLevel = mapController.getMaxZoomLevel();
        Double lat = null;
        Double lon = null;
        float zoomLevel = defaultZoomLevel;

        // get map position based on MAP_REGION_SERIAL preference
        final long prefKeySuffix = getPrefKeySuffix();
        Cursor mapPosition = MapRegionSettings.queryRegion(prefKeySuffix);
        if (mapPosition != null) {
            if (mapPosition.moveToFirst()) {
                if (hasCustomMapProvider() && customMapAttached) {
                    switchToCustomMap();
                }
                // a default position saved with an older database version is discarded
                if (SharedPrefs.getInstance().getBoolean("PREF_SAVE_POS_IS_DEFAULT"
                        + prefKeySuffix, false)) {
                    int dbVersion = SharedPrefs.getInstance().getInt("PREF_SAVED_POS_DB_VERSION" +
                            prefKeySuffix, -1);
                    if (dbVersion != DatabaseHelper.getVersion()) {
                        this.clearSavedCameraPrefs(prefKeySuffix);
                    }
                }

                // All three keys must be present; if any is missing, the position is rebuilt from
                // the database row below.
                if (SharedPrefs.getInstance().contains("PREF_SAVED_ZOOM_LEVEL"
                        + prefKeySuffix)
                        && SharedPrefs.getInstance().contains("PREF_SAVED_LAT"
                        + prefKeySuffix)
                        && SharedPrefs.getInstance().contains("PREF_SAVED_LON"
                        + prefKeySuffix)) {
                    zoomLevel = SharedPrefs.getInstance()
                            .getFloat("PREF_SAVED_ZOOM_LEVEL"
                                    + prefKeySuffix, defaultZoomLevel);
                    lat = SharedPrefs.getInstance()
                            .getDouble("PREF_SAVED_LAT"
                                            + prefKeySuffix,
                                    getDefaultLatitude());
                    lon = SharedPrefs.getInstance()
                            .getDouble("PREF_SAVED_LON"
                                            + prefKeySuffix,
                                    getDefaultLongitude());

                    // a position that is not the default one is used once and then cleared
                    if (!SharedPrefs.getInstance().getBoolean("PREF_SAVE_POS_IS_DEFAULT"
                            + prefKeySuffix, false)) {
                        clearSavedCameraPrefs(prefKeySuffix);
                    }
                } else {
                    // The database zoom plus the configured offset is used, so a zoom_level of 14
                    // with an offset of 1 gives 15. It is saved as the default along with the
                    // database version, so later calls read it back until that version changes.
                    zoomLevel = mapPosition.getFloat(MapRegionSettings.columns.indexOf("map_region.zoom_level")) + AppConfig.getZoomOffset();
                    lat = mapPosition.getDouble(MapRegionSettings.columns.indexOf("map_region.gps_lat"));
                    lon = mapPosition.getDouble(MapRegionSettings.columns.indexOf("map_region.gps_long"));

                    // store the database position, flagged as the default one
                    SharedPrefs.getInstance().putFloat("PREF_SAVED_ZOOM_LEVEL"
                            + prefKeySuffix, zoomLevel);
                    SharedPrefs.getInstance().putDouble("PREF_SAVED_LAT"
                            + prefKeySuffix, lat);
                    SharedPrefs.getInstance().putDouble("PREF_SAVED_LON"
                            + prefKeySuffix,
                            lon);
                    SharedPrefs.getInstance().putBoolean("PREF_SAVE_POS_IS_DEFAULT"
                            + prefKeySuffix,
                            true);
                    SharedPrefs.getInstance().putInt("PREF_SAVED_POS_DB_VERSION"
                            + prefKeySuffix, DatabaseHelper.getVersion());
                }

                // extract min zoom from data or fall back to static value
                String dbMinZoom = mapPosition.getString(MapRegionSettings.columns.indexOf("map_region.min_zoom"));
                if (!TextUtils.isEmpty(dbMinZoom)) {
                    try {
                        minZoomLevel = Float.parseFloat(dbMinZoom);
                        minZoomLevel += AppConfig.getMinZoomOffset();
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                }
                SharedPrefs.getInstance().putFloat("PREF_SAVED_ZOOM_MIN"
                        + prefKeySuffix, minZoomLevel);

                // extract max zoom from data or fall back to static value
                String dbMaxZoom = mapPosition.getString(MapRegionSettings.columns.indexOf("map_region.max_zoom"));
                if (!TextUtils.isEmpty(dbMaxZoom)) {
                    try {
                        maxZoomLevel = Float.parseFloat(dbMaxZoom);
                        maxZoomLevel += AppConfig.getMaxZoomOffset();
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                }
                SharedPrefs.getInstance().putFloat("PREF_SAVED_ZOOM_MAX"
                        + prefKeySuffix, maxZoomLevel);
            }
            mapPosition.close();
        }

        // A pending venue overrides any saved or database position. The zoom is the smaller of the
        // max zoom and the venue's own max, so 20 and 18 give 18; a null venue max gives 20.
        if (pendingRegionId != -1) {
            VenueModel venue = new VenueModel(pendingRegionId);
            Float venueMaxZoomLevel = venue.getMaxZoom();
            if (venueMaxZoomLevel != null) {
                zoomLevel = Math.min(maxZoomLevel, venueMaxZoomLevel);
            } else {
                zoomLevel = maxZoomLevel;
            }
            lat = venue.getLatitude();
            lon = venue.getLongitude();
            // set selected venue
            setPendingSelection(pendingRegionId);
            pendingRegionId = -1;
        }

        // if the gps data is missing, fall back to the defaults
        if (lat == null || lon == null) {
            lat = getDefaultLatitude();
            lon = getDefaultLongitude();
        }

        // if the gathered zoomLevel is outside of the specified range, use the closest extreme
        if (zoomLevel < minZoomLevel) {
            zoomLevel = minZoomLevel;
        }
        // The max check runs second, so if the minimum ever exceeds the maximum, the maximum wins.
        if (zoomLevel > maxZoomLevel) {
            zoomLevel = maxZoomLevel;
        }
        final LatLng latLng = new LatLng(lat, lon);

        // move the camera to the resolved position
        CameraUpdate jumpUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(latLng, zoomLevel, 0f, 0f));

        // update the camera position
        mapController.moveCamera(jumpUpdate);
    }

    /**
     * The placeholder is hidden at once, even though the image shows only after Glide delivers it.
     */
    private void showImageMap(String filename) {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        // The image stays hidden until onResourceReady receives the drawable; on onLoadCleared it stays hidden.
        mapImageView.setVisibility(View.GONE);

        Glide.with(Controller.getInstance())
                .load(filename)
                .into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        mapImageView.setVisibility(View.VISIBLE);
                        mapImageView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        mapImageView.setVisibility(View.GONE);
                    }
                });
    }

    protected void showMapForRegion(String filename, long regionId) {
        final boolean isDefaultRegion = MapRegionSettings.isDefaultRegion(regionId);
        showMap(filename, isDefaultRegion);
    }

    /**
     * A default region uses MAP_TYPE_NONE, so only its overlay shows with no base tiles; other
     * regions use normal tiles. clearMapState must run before currentMapKey is set, because it
     * resets the key to null.
     */
    protected void showMap(final String filename, final boolean isDefaultRegion) {
        if (mapController != null) {
            if (isDefaultRegion) {
                mapController.setMapType(MapController.MAP_TYPE_NONE);
            } else {
                mapController.setMapType(MapController.MAP_TYPE_NORMAL);
            }
        }

        // show the map if it's not empty
        final boolean hasMapResource = AppUtils.hasText(filename);
        if (hasMapResource) {
            clearMapState();
            currentMapKey = filename;
            // Image files are shown directly in the zoomable view; any other filename is treated
            // as tiles to download.
            if (PinStore.isImageFile(filename)) {
                showImageMap(filename);
            } else {
                loadCustomMapImage(filename, isDefaultRegion);
            }
        } else {
            if (placeholderView != null) {
                placeholderView.setVisibility(View.VISIBLE);
            }

            // clean up any overlays when there is no custom map image
            clearMapState();
        }
    }

    /**
     * requireView throws if the view is gone, so this must only run while the view exists.
     */
    protected void clearMapState() {
        // remove the shared pin overlay
        if (sharedPinOverlay != null) {
            sharedPinOverlay.remove();
        }
        // forget the current map and remove the region overlay
        currentMapKey = null;
        if (regionOverlay != null) {
            regionOverlay.remove();
        }
        regionOverlay = null;

        // hide the custom map image
        View customOverlay = requireView().findViewById(
                ResourceIds.mapImage);
        if (customOverlay != null) {
            customOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * A missing serial becomes -1 before the lookup. A found region that a provider accepts opens
     * as a custom map. A null region, a lookup error or no accepting provider falls back to
     * handleRefreshIntent. Unlike onRegionLoaded, this path does not check customMapAttached, so a
     * new provider fragment replaces the one in the container.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final long key = intent.getLongExtra("EXTRA_MAP_REGION_SERIAL", -1);
            disposables.add(regionStore.findMapRegion(key)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((mapRegion, throwable) -> {
                        if (mapRegion != null
                                && tryOpenCustomMap(mapRegion)) {
                            MapRegionSettings.setCurrentRegionSerial(mapRegion.getSerial());
                            onMapPositionChanged(mapRegion);
                        } else {
                            handleRefreshIntent(intent);
                        }
                    }));
        }
    };

    /**
     * The Permission results
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 5 is handled, and only while a map controller exists. Granting runs
        // the same steps as requestMyLocation; denial goes to the permission helper.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5 && mapController != null) {
            if (locationPermissions.wereGranted(grantResults)) {
                // check if we are on a canvas map
                final boolean canvas = MapRegionSettings.isCanvasMap();
                // turned off on canvas maps
                mapController.setMyLocationEnabled(!canvas);
                Observable<Location> locationUpdates = locationClient
                        .requestLocation(getActivity(), getResources().getString(StringIds.locationRequestMessage));
                disposables.add(locationUpdates
                        .subscribe(this::moveToLocation, MapExtendedFragment::logLocationPermissionError));
            } else {
                locationPermissions.handleDenied(grantResults, getActivity());
            }
        }
    }

    /**
     * Shows the placeholder during loading. For the default region, a local overlay is added at
     * once, before any download. When the file is already downloaded and the cache is valid, no
     * download starts.
     */
    private void loadCustomMapImage(final String filename, final boolean isDefaultRegion) {
        if (mapImageView != null) {
            mapImageView.setVisibility(View.GONE);
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }

        // for the default region, we will show a local overlay
        if (isDefaultRegion) {
            regionOverlay = CacheDirs.addDefaultOverlay(mapController);
        }

        if (MapRegionSettings.isMapDownloaded(getActivity(), filename) && MapRegionSettings.isMapCacheValid()) {
            return;
        }

        // The filename is passed as the map key, so applyPinSnapshot can drop the result if
        // another map has been shown in the meantime.
        MapTileDownloadManager.download(
                getActivity(), filename, (ok, path, defaultPositionWasUsed) -> applyPinAsync(filename, ok, path, defaultPositionWasUsed));
    }

    @Subscribe
    public void onVenueFilterUpdated(VenueFilterUpdatedEvent event) {
        updateMapState();
        setupBottomBar();
    }

}
