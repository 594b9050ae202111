package app.ui;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;
import com.google.android.gms.maps.model.LatLngBounds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.ImageResources.DrawableBuilder;
import com.selbero.azimov.model.VenueFilter;
import com.selbero.azimov.model.VenueModel;

import app.resources.ColorIds;
import resourceids.DrawableIds;
import app.resources.ResourceIds;

import app.services.MapTileDownloadManager;

import app.util.EventBus;
import app.config.AppConfig;
import app.config.NavigationConfig;
import com.squareup.otto.Subscribe;
import mapregion.MapRegion;

import util.LayoutUtils;
import util.AppUtils;
import util.SearchLoader;

public class VenueMapFragment extends MapExtendedFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Signals that the map should refresh.
     */
    public static class MapRefreshEvent {
        public String venueId;
        public MapRefreshEvent(String venueId) {
            this.venueId = venueId;
        }
    }

    private TextView subtitleView;

    /**
     * Added in onResume and removed in onPause, so callbacks only arrive between those two calls. Each view
     * update is posted to the UI thread.
     */
    protected MapTileDownloadManager.DownloadListener progressListener = new MapTileDownloadManager.DownloadListener() {
        // These high-water marks are shared across all map keys, and start again at 0 whenever a
        // download is queued or done.
        int currentTileProgress = 0;
        int currentUnzipProgress = 0;

        @Override
        public void onTileProgress(final String key, final int percent) {
            // Only update progress for the current map
            if (currentMapKey != null && currentMapKey.equals(key) && percent > currentTileProgress) {
                currentTileProgress = percent;
                AppUtils.runOnUiThread(() -> updateTitleProgress(percent));
            }
        }

        @Override
        public void onUnzipProgress(final String key, final int percent) {
            // Only update progress for the current map
            if (currentMapKey != null && currentMapKey.equals(key) && percent > currentUnzipProgress) {
                currentUnzipProgress = percent;
                AppUtils.runOnUiThread(() -> updateVenueProgress(percent));
            }
        }

        @Override
        public void onCountChanged(final int names, final int venues) {
            currentTileProgress = 0;
            currentUnzipProgress = 0;
            AppUtils.runOnUiThread(() -> updateFromCounts(names, venues));
        }

        private void updateTitleProgress(int percent) {
            final String pendingName = getPendingRegionName();
            if (pendingName == null) {
                return;
            }
            // Produces "<region> – <label> (42%)" for percent 42.
            final String message = pendingName + " \u2013 " + NavigationConfig.getNameProgressLabel() + " (" + percent + "%)";
            VenueMapFragment.this.subtitleView.setText(message);
        }

        private void updateVenueProgress(int percent) {
            final String pendingName = getPendingRegionName();

            // No pending region name, skip update
            if (pendingName == null) {
                return;
            }

            final String message = pendingName + " \u2013 " + NavigationConfig.getVenueProgressLabel() + " (" + percent + "%)";
            VenueMapFragment.this.subtitleView.setText(message);
        }

        private void updateFromCounts(int names, int venues) {
            // With no names and no venues the subtitle is cleared through updateSubtitle(null).
            // Otherwise only the bare region name is shown, without a progress suffix.
            if (names + venues == 0) {
                VenueMapFragment.this.updateSubtitle(null);
            }
            else {
                final String pendingName = getPendingRegionName();
                VenueMapFragment.this.subtitleView.setText(pendingName);
            }
        }
    };

    @Override
    public void reloadMap() {
        setupBottomBar();

        super.reloadMap();
    }

    /**
     * Delegates view creation to the parent fragment.
     *
     * @param inflater layout inflater
     * @param container optional parent container
     * @param savedInstanceState saved state
     * @return inflated view
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                          final ViewGroup container,
                          final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Unregisters from the event bus.
     */
    @Override
    public void onDestroyView() {
        // shouldRegisterBus returns true, so this instance is on the bus and has to be removed
        // here.
        EventBus.unregister(this);
        super.onDestroyView();
    }

    /**
     * Uses the selected date as the preference key suffix.
     *
     * @return selected date
     */
    @Override
    protected long getPrefKeySuffix() {
        // Stored values are keyed per selected date, so each day keeps its own.
        return VenueFilter.getSelectedDate();
    }

    /**
     * Removes the progress listener.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addListener in onResume. Without removal, the manager keeps calling into this
        // fragment.
        MapTileDownloadManager.getInstance().removeListener(progressListener);
    }

    /**
     * Registers the progress listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        MapTileDownloadManager.getInstance().addListener(progressListener);
    }

    /**
     * Refreshes the bottom toolbar alongside the map refresh.
     */
    @Override
    public void refreshMap() {
        super.refreshMap();

        // reloadMap also calls setupBottomBar, so the bar is set up twice on each refreshMap.
        onSetup(null);
        setupBottomBar();
        reloadMap();
    }

    /**
     * Sets up subtitle and filter toolbar interactions.
     *
     * @param view root view
     * @param savedInstanceState saved state
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a root view nothing is bound, and subtitleView stays null.
        if (getView() == null) {
            return;
        }

        subtitleView = getView().findViewById(ResourceIds.mapSubtitle);

        // Apply insets to the footer
        final RelativeLayout lowerFooterContainer = getView().findViewById(ResourceIds.mapFooter);
        LayoutUtils.applyInsets(lowerFooterContainer);

        final Drawable drawable = DrawableBuilder
                .from(getAppContext())
                .icon(DrawableIds.filterIcon)
                .build();

        ImageResources.applyTint(getAppContext(), drawable, ColorIds.mapSubtitleText);

        final ImageView imageView = getView().findViewById(ResourceIds.mapFilterIcon);
        imageView.setImageDrawable(drawable);

        final TextView textView = getView().findViewById(ResourceIds.mapFilterButton);
        textView.setTextColor(ImageResources.getColor(getAppContext(), ColorIds.mapFilterText));

        final String venueFallbackName = NavigationConfig.getVenueFallbackName();
        if (!TextUtils.isEmpty(venueFallbackName)) {
            textView.setText(venueFallbackName);
        }

        final int venueCount = VenueFilter.getVenueCount();

        // Zero or one venue hides the filter button. The whole footer is hidden only when the
        // config also asks for it.
        if (!(venueCount > 1)) {
            textView.setVisibility(View.GONE);

            if (AppConfig.isFilterLayoutHidden()) {
                lowerFooterContainer.setVisibility(View.GONE);
            }
        }

        // Attached even when the button is hidden, so showing it later needs no rebinding.
        textView.setOnClickListener(this::onFilterClicked);

    }

    /**
     * Listens for venue filter updates.
     *
     * @return true to subscribe
     */
    @Override
    public boolean shouldRegisterBus() {
        return true;
    }

    /**
     * Responds to venue filter changes.
     *
     * @param event filter update event
     */
    @Subscribe
    @Override
    public void onVenueFilterUpdated(VenueFilterUpdatedEvent event) {
        super.onVenueFilterUpdated(event);
    }

    /**
     * Reloads the map when a refresh for the selected venue occurs.
     *
     * @param event refresh event
     */
    @Subscribe
    public void onMapRefresh(MapRefreshEvent event) {
        // Check if this refresh is for the current venue
        String eventVenueId = event.venueId;
        String currentVenueId = VenueFilter.getSelectedVenueId();

        // Events for other venues, and events with a null id, are ignored.
        if (eventVenueId != null && eventVenueId.equals(currentVenueId)) {
            // Reset the current map and reload
            currentMapKey = null;
            updateMapState();
        }
    }

    /**
     * Prepares the venue subtitle and loader for the selected day.
     */
    @Override
    protected void updateMapState() {
        // The subtitle and map are set up first. The loader comes last because it reads the camera
        // position.
        final String venueId = VenueFilter.getSelectedVenueId();
        updateSubtitle(venueId);
        loadVenueTitle(venueId);
        initLoader();
    }

    /**
     * Updates the subtitle as map boundaries change.
     *
     * @param region current region
     */
    @Override
    protected void onMapPositionChanged(MapRegion region) {
        // For example, name "Hall" and subtitle "Level 2" give "Hall – Level 2". If either part is
        // null or empty the dash is dropped, and if both are, the view is hidden.
        final String regionName = region.getName() == null ? "" : region.getName();
        final String title = region.getSubtitle() == null ? "" : region.getSubtitle();
        final String subtitle = regionName + (regionName.isEmpty() || title.isEmpty() ? "" : " \u2013 ") + title;

        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
            subtitleView.setTextColor(ImageResources.getColor(Controller.getContext(), ColorIds.mapSubtitleText));
        }
        else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes controls on orientation changes.
     *
     * @param newConfig new configuration
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setupBottomBar();
    }

    /**
     * Shows the info dialog when the filter button is tapped.
     *
     * @param view clicked view
     */
    private void onFilterClicked(final View view) {
        showInfoDialog();
    }

    /**
     * Starts the venue query loader.
     */
    private void initLoader() {
        // Id 1 must match the checks in onCreateLoader and onLoadFinished.
        LoaderManager.getInstance(this).restartLoader(1, null, this);
    }

    /**
     * Updates the subtitle from the pending region name, hiding it when there is none.
     *
     * @param venueId selected venue identifier
     */
    protected void updateSubtitle(final String venueId) {
        final String pendingTitle = getPendingRegionName();

        if (!TextUtils.isEmpty(pendingTitle)) {
            String message = pendingTitle;

            // Append the progress label when the venue matches the active filter or is pending.
            if ((VenueFilter.isFilterActive() && VenueFilter.matchesFilter(getActivity(), venueId)) || MapTileDownloadManager.isPending(venueId)) {
                message = pendingTitle + " \u2013 " + NavigationConfig.getVenueProgressLabel() + "...";
            }

            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(message);
            subtitleView.setTextColor(ImageResources.getColor(Controller.getContext(), ColorIds.mapSubtitleText));
        }
        else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the map for the given venue on the selected date.
     *
     * @param pendingId requested venue identifier
     */
    private void loadVenueTitle(final String pendingId) {
        final long selectedDate = VenueFilter.getSelectedDate();
        showMapForRegion(pendingId, selectedDate);
    }

    /**
     * Provides the venue query loader.
     *
     * @param id      loader id
     * @param args    loader args
     * @return configured loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Any id other than 1 gets this plain search loader.
        SearchLoader loader = SearchLoader.forContext(requireContext());

        if (id == 1) {
            // Default zoom level used when mapController hasn't been initialized.
            final float defaultZoomLevel = 10.0f;

            float zoomLevel = defaultZoomLevel;
            LatLngBounds mapBounds = null;

            // Before mapController exists, zoom stays at 10 and no bounds are passed. Bounds are
            // also left null when the config disables them.
            if (mapController != null) {
                zoomLevel = mapController.getCameraPosition().zoom;

                if (AppConfig.isBoundsEnabled()) {
                    mapBounds = mapController.getProjection().getVisibleRegion().bounds;
                }
            }

            final long selectedDate = VenueFilter.getSelectedDate();
            loader = VenueModel.queryVenues(getContext(), null, selectedDate, zoomLevel, mapBounds);
        }

        return loader;
    }

    /**
     * Caches the venue cursor payload.
     *
     * @param loader  finished loader
     * @param cursor   result cursor
     */
    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        // Results from any other loader id are ignored.
        if (loader.getId() == 1) {
            loadVenueCursor(cursor);
        }
    }

    /**
     * Nothing to release when the loader is reset.
     *
     * @param loader  loader being reset
     */
    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // Intentionally empty
    }
}
