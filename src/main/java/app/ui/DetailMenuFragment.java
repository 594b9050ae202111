/*
 * Shows a master-pane list of venues for the category named in the navigation, with a share header
 * above it and a map action in the options menu. setupContent runs the setup in order: startShare
 * adds the header view to the combined adapter, setupAdapter creates venueAdapter, the content is
 * hidden, and loader 0 starts. onLoadFinished then hands the cursor to venueAdapter and shows the
 * content. Row clicks and the map action publish events on the event bus. onResume publishes a
 * FavoriteEvent.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;

import app.adapters.VenueAdapter;
import app.config.AppConfig;
import app.config.NavigationConfig;
import app.events.EventPublisher;
import app.events.FavoriteEvent;
import app.favorites.Nav;
import androidx.loader.content.Loader;
import app.resources.ColorAndViewIds;
import app.resources.AppDrawables;
import app.resources.StringIds;
import app.screen.ScreenMode;
import app.util.EventBus;
import util.SearchLoader;
import util.ViewUtils;

import com.selbero.azimov.model.GroupModel;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.VenueModel;

public class DetailMenuFragment extends MasterPaneListFragment {
    /**
     * -1 means the navigation gave no category. startShare then uses the no-venue title, and
     * createLoader passes -1 to the venue loader unchanged.
     */
    private long categoryId = -1;

    private VenueAdapter venueAdapter;

    private boolean onMapMenuItemClick(MenuItem item) {
        openMap();
        // Returning false leaves the click unconsumed, so Android may also deliver it through the
        // normal options-item callback.
        return false;
    }

    private class MapMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return DetailMenuFragment.this.onMapMenuItemClick(item);
        }
    }

    private void onItemClick(View v) {
        // The tag is unboxed from Long, so a row view whose tag is not a Long fails here. Ids of 0
        // or less are ignored.
        long eventId = (Long) v.getTag();
        if (eventId > 0) {
            selectedPosition = getListView().getPositionForView(v);
            // Header views are subtracted so the saved position indexes venue data. For example,
            // list position 3 with 1 header gives 2.
            selectedPosition = selectedPosition - getListView().getHeaderViewsCount();
            openEvent(eventId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // categoryId is parsed before super.onActivityCreated so it is already set for anything the
        // superclass triggers. A category that is not numeric makes parseLong throw
        // NumberFormatException.
        final Nav nav = getNav();
        if (nav != null) {
            String category = nav.getCategory();
            if (!TextUtils.isEmpty(category)) {
                categoryId = Long.parseLong(category);
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Only id 0, the id initLoader uses, gets a loader; any other id gets null.
        if (id == 0) {
            return createLoader();
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // venueAdapter must already exist here; setupContent creates it before starting the loader.
        venueAdapter.setCursor(data);

        // The list shows once loaded, resumed or not (as a tab); ListFragment's own setListShown
        // needs its standard content view, which this screen does not use.
        setContentVisible(true);

        super.onLoadFinished(loader, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        addMapMenuItem(menu);
    }

    protected void addMapMenuItem(final Menu menu) {
        Drawable icon = ContextCompat.getDrawable(getContext(), AppDrawables.mapIcon);

        // The icon is tinted before it is attached, so the menu shows the tinted drawable.
        ImageResources.applyTint(requireContext(), icon, ColorAndViewIds.menuIconTint);

        MenuItem menuItem = menu
                .add(NavigationConfig.getMapMenuTitle())
                .setIcon(icon)
                .setOnMenuItemClickListener(new MapMenuItemClickListener());

        // Configuration decides whether the map action is always in the action bar with its text,
        // or only when there is room.
        if (AppConfig.isMenuAlwaysShown()) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    protected SearchLoader createLoader() {
        return VenueModel.loaderFor(getActivity(), categoryId);
    }



    @Override
    public ScreenMode getMode() {
        return ScreenMode.MASTER;
    }

    protected void startShare() {
        String title = null;

        if(categoryId == -1) {
            title = getString(StringIds.noVenueTitle);
        } else {
            title = GroupModel.getName(requireContext(), categoryId);
        }


        // When no title is found, no share header is added.
        if (title != null) {

            if(AppConfig.isUsingParentName()){

                long parentId = GroupModel.getParentId(categoryId);

                String parentName = null;
                // A parent id of 0 is treated as having no parent, so null is passed as the parent
                // name.
                if(parentId != 0) {
                    parentName = GroupModel.getName(requireContext(), parentId);
                }

                adapter.addView(ViewUtils.buildShareText(getActivity(), title, parentName));
            } else {
                adapter.addView(ViewUtils.ShareBuilder.create(getActivity(), title).build());
            }
        }
    }

    protected void setupAdapter() {

        // Clicks go to onItemClick with the row view, whose tag carries the venue id.
        venueAdapter = new VenueAdapter(this, v -> DetailMenuFragment.this.onItemClick(v));
        adapter.addAdapter(venueAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader can reset before setupAdapter has run, so venueAdapter may still be null.
        if(venueAdapter != null)
            venueAdapter.setCursor(null);
    }

    protected void initLoader() {
        // Id 0 matches the only id onCreateLoader serves.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    protected void openMap() {
        EventBus.post(new Nav("/map"));
    }

    protected void openEvent(long eventId) {
        EventBus.publish(new VenueModel(eventId));
    }

    protected void postRefreshEvent() {
        // Nothing is published unless the fragment has both navigation and a context, e.g. when it
        // is detached.
        if (getNavigation() != null && getContext() != null) {
            EventPublisher.publish(new FavoriteEvent(getNavigation()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        postRefreshEvent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under "position" so the clicked row can be restored after recreation.
        outState.putInt("position", selectedPosition);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setupContent() {
        super.setupContent();

        // Order matters: the adapter is created before initLoader, because onLoadFinished writes
        // into venueAdapter.
        startShare();
        setupAdapter();
        setContentVisible(false);
        initLoader();
    }
}
