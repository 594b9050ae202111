/*
 * Shows a venue on a Google map in a details page, optionally under a row with the venue's name
 * and description. createContentView builds a placeholder, the MapView and a MapPresenter, whose
 * MarkerListener adds markers keyed by venue serial and re-centres the camera. The
 * LifecycleListener methods forward the activity lifecycle to the MapView. For event sections, a
 * background scan of the event's search results checks whether all rows share one venue, and
 * getStatus hides the map when they do not.
 */
package app.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import adapter.MapMarkerAdapter;

import app.services.Scheduler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.LinkModel;
import com.selbero.azimov.model.SearchEvent;
import com.selbero.azimov.model.VenueModel;
import com.selbero.azimov.view.FavoriteView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.favorites.Nav;

import org.json.JSONException;
import org.json.JSONObject;

import presenter.MapPresenter;

import resourceids.LayoutIds;
import app.resources.ResourceIds;

import content.LifecycleListener;
import section.MarkerListener;
import sections.SectionHost;
import sections.SectionState.Visibility;

import types.SectionType;

import util.AppUtils;
import app.util.EventBus;
import util.IoUtils;
import util.ModelUtils;
import util.SearchLoader;
import util.ViewUtils;

public class MapSection extends DetailsSection implements LifecycleListener {

    private TextView placeholder;
    private MapView mapView;
    private MapPresenter mapPresenter;

    @SuppressLint("UseSparseArrays")
    private Map<Long, Marker> markers = new HashMap<>();
    private VenueModel venue;
    private JSONObject mapOptions;
    /**
     * Starts true and can only be cleared by the background scan; it is volatile because that scan
     * writes it off the UI thread while getStatus reads it on the UI thread.
     */
    private volatile boolean hasSingleVenue = true;
    private MarkerListener venueListener = new MarkerListener() {

        // Replaces any marker already shown for the same serial and removes the old one from the
        // map.
        private void addMarkerTo(MarkerOptions markerData, long serial, GoogleMap googleMap) {
            final Marker marker = googleMap.addMarker(markerData);
            Marker prevMarker = markers.put(serial, marker);
            if (prevMarker != null) {
                prevMarker.remove();
            }
        }

        private void scheduleAdd(MarkerOptions markerData, long serial) {
            mapView.getMapAsync(googleMap -> addMarkerTo(markerData, serial, googleMap));
        }

        @Override
        public void onMarkerData(MarkerOptions markerData, long serial) {
            // Marker data may arrive on any thread, so the add is moved to the UI thread and then
            // waits until the map is ready.
            AppUtils.runOnUiThread(() -> scheduleAdd(markerData, serial));
        }

        @Override
        public void onDataChanged() {
            refreshMap();
        }
    };

    public MapSection(Cursor cursor, SectionHost sectionHost, com.selbero.azimov.model.Event model) {
        super(cursor, sectionHost, model);

        venue = ModelUtils.asVenue(model);

        // Column 4 is parsed again here; a parse error leaves mapOptions null, which moveCamera
        // treats as having no zoom overrides.
        final String options = cursor.getString(4);
        if (!TextUtils.isEmpty(options)) {
            try {
                mapOptions = new JSONObject(options);
            } catch (JSONException ignore) {
            }
        }
    }

    private View getPlaceholder() {
        return placeholder;
    }

    /**
     * Built first because both the offline path and the unsupported-device path return this view.
     */
    @SuppressLint("SetTextI18n")
    private void createPlaceholder() {
        placeholder = new TextView(getContext());
        placeholder.setText("No map");

        // Only EVENT sections scan, and for them the model must be a SearchEvent. A missing
        // activity gives a null loader, so the scan returns at once and hasSingleVenue stays true.
        if (isSectionType(SectionType.EVENT)) {
            final SearchEvent searchEvent = (SearchEvent) model;
            final FragmentActivity fragment = getActivity();
            final SearchLoader searchLoader = fragment == null ? null : searchEvent.getSearchLoader(fragment);

            Scheduler.getInstance().execute(() -> scanVenueSerials(searchLoader));
        }
    }

    private static void openVenueDetail(final VenueModel venue) {
        EventBus.openDetail(venue);
    }

    /**
     * Each entry whose marker equals the clicked one opens a detail for a VenueModel built from
     * its serial; the open is posted to the map view's queue.
     */
    private void onMarkerClicked(Marker marker) {
        Set<Map.Entry<Long, Marker>> entries = markers.entrySet();
        for (Map.Entry<Long, Marker> entry : entries) {
            if (marker.equals(entry.getValue())) {
                final VenueModel venueModel = new VenueModel(entry.getKey());
                mapView.post(() -> openVenueDetail(venueModel));
            }
        }
    }

    private void setupMap(GoogleMap googleMap) {
        googleMap.setOnInfoWindowClickListener(this::onMarkerClicked);
    }

    /**
     * Stops at the first serial that differs from the first one recorded; for example, serials 12,
     * 12, 15 clear hasSingleVenue on the third row. A serial of 0 counts as not yet recorded, so 0
     * followed by 7 records 7 without a mismatch. Afterwards the cursor is closed and visibility
     * is re-applied on the UI thread.
     */
    private void scanVenueSerials(SearchLoader searchLoader) {
        if (searchLoader == null) {
            return;
        }

        long latestSerial = 0L;
        final Cursor cursor = searchLoader.getCursor();

        while (cursor != null && cursor.moveToNext() && hasSingleVenue) {
            long venueSerial = cursor.getLong(SearchEvent.columns().indexOf("venue.serial"));

            if (latestSerial == 0L) {
                latestSerial = venueSerial;
            } else {
                if (latestSerial != venueSerial) {
                    hasSingleVenue = false;
                }
            }
        }

        IoUtils.close(cursor);
        AppUtils.runOnUiThread(this::updateVisibility);
    }

    /**
     * Link models navigate with a Nav built from the venue; all other models open the venue detail
     * directly.
     */
    private void onDetailsClicked(View view) {
        if (model instanceof LinkModel) {
            EventBus.openNav(new Nav(venue));
        } else {
            openVenueDetail(venue);
        }
    }

    /**
     * Zoom comes from android_map_zoom_level, then map_zoom_level, then the presenter's zoom.
     * Because optInt truncates that fallback, a presenter zoom of 14.7 becomes 14 when options
     * exist but have neither key, yet stays 14.7 when mapOptions is null. The presenter is
     * attached only after the camera has moved.
     */
    private void moveCamera(LatLng latLng, GoogleMap googleMap) {
        float zoomLevel = mapPresenter.getZoom();
        float zoom;

        if (mapOptions != null) {
            zoom = mapOptions.optInt("android_map_zoom_level",
                    mapOptions.optInt("map_zoom_level", (int) zoomLevel));
        } else {
            zoom = zoomLevel;
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        mapPresenter.attach(googleMap);
    }

    /**
     * Opens the internal map detail route, passing the venue serial as a decimal string.
     */
    private void onMapClicked(LatLng latLng) {
        Nav nav = new Nav("/internal_map_detail");
        nav.setSerial(venue.getSerial() + "");
        EventBus.navigate(nav, true);
    }

    private void configureMap(GoogleMap googleMap) {
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        googleMap.setOnMapClickListener(createMapClickListener());
        googleMap.setInfoWindowAdapter(new MapMarkerAdapter(mapView));

    }

    /**
     * Checks connectivity only; device and Play Services support are checked in createMapView.
     */
    private boolean isMapUnavailable() {
        return !AppUtils.isOnline(getContext());
    }

    private GoogleMap.OnMapClickListener createMapClickListener() {
        return this::onMapClicked;
    }

    private void initMap() {
        mapView.getMapAsync(this::configureMap);
    }

    @Override
    public void onSaveState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Returns the placeholder instead of the inflated layout when the device lacks map support or
     * Play Services reports anything other than SUCCESS. Otherwise the MapView gets onCreate with
     * no saved state and then onResume straight away, and setupMap later registers the info-window
     * click handler.
     */
    protected View createMapView(Activity activity, ViewGroup container) {
        final ViewGroup view = (ViewGroup) LayoutInflater
                .from(activity)
                .inflate(LayoutIds.map_section, container, false);
        mapView = view.findViewById(ResourceIds.map_view);

        final int playServicesResult = GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(context);

        if (!AppUtils.isMapSupported(context) || playServicesResult != ConnectionResult.SUCCESS) {
            return placeholder;
        }

        MapsInitializer.initialize(activity);
        mapView.onCreate(null);
        mapView.onResume();


        mapView.getMapAsync(this::setupMap);

        return view;
    }

    /**
     * Each lifecycle forward is skipped until createMapView has found the MapView.
     */
    @Override
    public void onStart() {
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * A missing venue, or one that does not exist, returns NOT_ATTACHED at once. Otherwise the
     * status is VISIBLE, unless an EVENT section spans several venues, or the model is neither a
     * SearchEvent nor a LinkModel and the venue has no location; either case gives HIDDEN.
     */
    @Override
    public Visibility getStatus() {
        Visibility status = Visibility.NOT_ATTACHED;
        if (venue != null && venue.exists()) {
            status = Visibility.VISIBLE;
        } else {
            return status;
        }

        if (isSectionType(SectionType.EVENT) && !hasSingleVenue) {
            status = Visibility.HIDDEN;
        }

        boolean isLinkOrSearchEvent = model instanceof SearchEvent || model instanceof LinkModel;
        if (!isLinkOrSearchEvent && venue.getLocation() == null) {
            status = Visibility.HIDDEN;
        }

        return status;
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Reached through the presenter's data-change callback; the camera moves only when the
     * presenter has a position.
     */
    public void refreshMap() {
        if (mapView != null) {
            LatLng latLng = mapPresenter.getPosition();
            if (latLng != null) {
                mapView.getMapAsync(googleMap -> moveCamera(latLng, googleMap));
            }
        }
    }

    @Override
    protected View createContentView(ViewGroup container) {
        createPlaceholder();

        final FragmentActivity fragment = getActivity();
        // Without an activity there is nothing to inflate against, so an empty view is returned.
        if (fragment == null) {
            return new View(context);
        }

        if (isMapUnavailable()) {
            return getPlaceholder();
        }

        View mapView = createMapView(fragment, container);

        // initMap configures the map asynchronously; the presenter created next delivers its
        // loaded data to the map through venueListener.
        initMap();

        mapPresenter = new MapPresenter(venue, venueListener);
        mapPresenter.load(fragment);

        // These models get a vertical layout with the venue row above the map.
        if (model instanceof SearchEvent || model instanceof LinkModel || model instanceof VenueModel) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            View rowView = ViewUtils.Builder.of(getContext(), venue.name())
                    .description(venue.getDescription())
                    .build();

            // On a venue's own model the row is not clickable; for other models it opens
            // navigation or the venue detail.
            if (!(model instanceof VenueModel)) {
                rowView.setOnClickListener(this::onDetailsClicked);
            }

            FavoriteView favIndicator = rowView.findViewById(ResourceIds.favorite);
            if (favIndicator != null) {
                favIndicator.setVisibility(View.GONE);
            }

            View chevronView = rowView.findViewById(ResourceIds.chevron);
            if (chevronView != null) {
                chevronView.setVisibility(View.GONE);
            }
            int zero = 0;
            rowView.setPadding(zero, zero, zero, zero);

            linearLayout.addView(rowView);

            // Without a location, only the row is shown and the map is left out.
            if (venue.getLocation() != null) {
                linearLayout.addView(mapView);
            }

            return linearLayout;
        }

        return mapView;
    }
}
