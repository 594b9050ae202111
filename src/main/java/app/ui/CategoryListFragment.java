/*
 * Shows one ListView that holds either the rows of favoriteAdapter or the attendees of one
 * category, switching between them through two loader ids that feed the inherited combined
 * adapter. setupContent is the entry point: when the user is logged in, streaming is on and
 * services are ready, it takes the category from navigation, builds both sub-adapters, restarts
 * the matching loader and adds a support-link header; otherwise it runs the base fallback.
 * categoryId is the shared state that clicks, back presses, saved state and navigation change, and
 * restartLoader reads it to choose the query. Bus events for database readiness and login rebuild
 * the content, and favorite changes refresh the header count.
 */
package app.ui;

import com.squareup.otto.Subscribe;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;

import resourceids.DrawableIds;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import androidx.loader.content.Loader;
import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.model.EventModel;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.FeatureFlags;

import app.data.FavoriteModel;

import app.favorites.FavoriteChangeEvent;
import app.favorites.Nav;

import app.adapters.AttendeeAdapter;
import app.adapters.FavoriteAdapter;

import util.AppUtils;
import app.util.Numbers;
import app.util.EventBus;

import app.events.ContentChangedEvent;
import app.events.EventPublisher;

import app.config.AppConfig;
import app.config.NavigationConfig;

public class CategoryListFragment extends EmptyAwareListFragment {

    /**
     * Bundle key under which onSaveInstanceState stores categoryId and onViewCreated reads it
     * back.
     */
    private static final String SAVE_CATEGORY_SERIAL = "SAVE_CATEGORY_SERIAL";

    /**
     * Marks that no category is selected; onBackPressed treats any id above it, including 0, as a
     * selection.
     */
    private static final long NO_ID = -1L;

    /**
     * Loader ids: FAVORITES loads every EventModel row into favoriteAdapter, and CATEGORIES loads
     * one category's attendees into attendeeAdapter.
     */
    private static final int FAVORITES = 0;
    private static final int CATEGORIES = 1;

    private AttendeeAdapter attendeeAdapter;
    private FavoriteAdapter favoriteAdapter;

    private boolean headerShown;
    private long categoryId = NO_ID;
    private TextView headerCountView;

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    /**
     * Builds a fresh attendee adapter whose row clicks go to onCategoryClick and appends it to the
     * combined adapter. Fast scroll is turned off only for a selected category whose name has zero
     * or one character: "A" turns it off, while "Books" or a null name keeps it on.
     */
    private void setupCategoryList() {
        final ListView listView = getListView();

        attendeeAdapter = new AttendeeAdapter(
                getActivity(),
                CategoryListFragment::onCategoryClick
        );

        if (categoryId != NO_ID) {
            // If the category id has a value then we have selected a category, otherwise this is the list of categories
            final EventModel category = new EventModel(categoryId);
            final String name = category.name();
            if (name != null && name.length() <= 1) {
                listView.setFastScrollEnabled(false);
            } else {
                listView.setFastScrollEnabled(true);
            }
        } else {
            listView.setFastScrollEnabled(true);
        }

        adapter.addAdapter(attendeeAdapter);
    }

    private void setupFavoritesList() {
        // Row clicks here open that category inside this same fragment instead of navigating away.
        favoriteAdapter = new FavoriteAdapter(getActivity(), this::onFavoriteCategoryClick);
        adapter.addAdapter(favoriteAdapter);
    }

    private void setupHeader() {
        final String supportUrl = AppConfig.getSupportUrl();
        // headerShown stops the header being added twice; onDestroyView resets it together with the count
        // view.
        if (!headerShown && AppUtils.hasText(supportUrl)) {
            headerShown = true;
            final View rootView = LayoutInflater.from(requireContext()).inflate(LayoutIds.favoriteHeaderLayout, null);
            final TextView linkView = rootView.findViewById(ResourceIds.headerTitle);
            linkView.setText(NavigationConfig.getLinkTitle());

            // The count view is kept in a field so later FavoriteChangeEvents can update it
            // without rebuilding the header.
            headerCountView = rootView.findViewById(ResourceIds.headerCount);
            updateFavoriteCount();

            getListView().addHeaderView(rootView);
            rootView.setOnClickListener(v -> onLinkClick(supportUrl, v));
        }
    }

    /**
     * No result callback is passed, so any rebuild after this login depends on the bus
     * subscriptions further down.
     */
    private void onShowLoginClick(View ignore) {
        final Context context = getActivity();
        final AppServices services = AppServices.getInstance();
        services.showLogin(context, null);
    }

    /**
     * Rebuilds only for a true result; null and false are ignored, so a failed or cancelled login
     * leaves the empty state as it is.
     */
    private void onLoginResult(Boolean hasLoggedIn) {
        if (hasLoggedIn != null && hasLoggedIn) {
            setupContent();
        }
    }

    /**
     * Used for external accounts: it requests a login and gets the result back through
     * onLoginResult.
     */
    private void onLoginClick(View ignored) {
        final Context context = getActivity();
        final AppServices services = AppServices.getInstance();
        services.requestLogin(context, this::onLoginResult);
    }

    private static void onOpenSettings(View v) {
        EventBus.post(new Nav("/settings"));
    }

    /**
     * The row tag must hold a boxed long id. Only positive ids are posted, as a sticky
     * AttendeeModel.
     */
    private static void onCategoryClick(View v) {
        final long id = (long) v.getTag();
        if (id > 0) {
            EventBus.postSticky(new AttendeeModel(id));
        }
    }

    /**
     * Selects the tapped category and rebuilds, so restartLoader switches to the CATEGORIES query.
     * If navigation carries a category, setupContent replaces this id with that one.
     */
    private void onFavoriteCategoryClick(View v) {
        final long id = (long) v.getTag();
        if (id > 0) {
            categoryId = id;
            setupContent();
        }
    }

    /**
     * Header click handler: the support URL is parsed and posted as a navigation event.
     */
    private static void onLinkClick(String url, View v) {
        final Nav nav = new Nav(Uri.parse(url));
        EventBus.post(nav);
    }

    /**
     * The checks run in a fixed order and the first match wins, so a logged-out user gets the
     * login title even when streaming is also off. It returns null while services are not ready.
     * Once they are ready, the text depends only on whether a category is selected.
     */
    @Override
    public String getEmptyTitle() {
        final AppServices services = AppServices.getInstance();
        if (!services.isLoggedIn()) {
            return NavigationConfig.getLoginEmptyTitle();
        } else if (services.isExternal()) {
            return NavigationConfig.getExternalEmptyTitle();
        } else if (!FeatureFlags.getInstance().isEnabled(FeatureFlags.Feature.attendee_list)) {
            return NavigationConfig.getAttendeeListEmptyTitle();
        } else if (!services.isStreamEnabled()) {
            return NavigationConfig.getStreamEmptyTitle();
        } else if (!services.isReady()) {
            return null;
        } else {
            final int titleId = categoryId == NO_ID ? StringIds.emptyAllFavorites : StringIds.emptyCategoryFavorites;
            return getString(titleId);
        }
    }

    /**
     * The picture appears for logged-out users or when streaming is off; a logged-in user with
     * streaming gets no icon.
     */
    @Override
    public Drawable getEmptyIcon() {
        final AppServices services = AppServices.getInstance();
        if (!(services.isLoggedIn() && services.isStreamEnabled())) {
            return ContextCompat.getDrawable(requireContext(), DrawableIds.emptyPicture);
        } else {
            return null;
        }
    }

    /**
     * Every branch except the not-ready one returns the same configured subtitle; the not-ready
     * branch returns null, as getEmptyTitle does.
     */
    @Override
    public String getEmptySubtitle() {
        AppServices services = AppServices.getInstance();

        if (!services.isLoggedIn() || services.isExternal()) {
            return NavigationConfig.getEmptySubtitle();
        } else if (!FeatureFlags.getInstance().isEnabled(FeatureFlags.Feature.attendee_list)) {
            return NavigationConfig.getEmptySubtitle();
        } else if (!services.isStreamEnabled()) {
            return NavigationConfig.getEmptySubtitle();
        } else if (!services.isReady()) {
            return null;
        } else {
            return NavigationConfig.getEmptySubtitle();
        }
    }

    /**
     * Reads the category from navigation, so "42" gives 42; no navigation, or a null parse result,
     * gives NO_ID. This value overrides categoryId in setupContent and decides in onBackPressed
     * whether back may leave the category.
     */
    private long getSavedCategoryId() {
        final Nav nav = getNavigation();
        if (nav != null) {
            final Long navCategoryId = Numbers.parseLong(
                    nav.getCategory(),
                    null
            );
            if (navCategoryId != null) {
                return navCategoryId;
            }
        }
        return NO_ID;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Restored before super.onViewCreated, so any setup the base class runs from there already
        // sees the saved category.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getLong(SAVE_CATEGORY_SERIAL, NO_ID);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The FAVORITES loader runs only when no category is selected and the EventModel table is
     * empty. In every other case, including no category with events present, CATEGORIES runs with
     * the current categoryId.
     */
    protected void restartLoader() {
        if (categoryId == NO_ID && EventModel.isEmpty(getAppContext())) {
            LoaderManager.getInstance(this).restartLoader(FAVORITES, null, this);
        } else {
            LoaderManager.getInstance(this).restartLoader(CATEGORIES, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Optional top level filter taken from the navigation
        final Nav nav = getNavigation();
        String filter = null;
        if (nav != null) {
            final int topFilter = nav.getTopFilter();
            // A top filter of 3 becomes the string "3"; -1 or lower means no filter and passes
            // null to either query.
            if (topFilter > -1) {
                filter = Integer.toString(topFilter);
            }
        }
        switch (id) {
            case FAVORITES:
                return EventModel.queryAll(getActivity(), filter);
            case CATEGORIES:
                return AttendeeModel.queryByCategory(getActivity(), categoryId, filter);
            // Unknown ids get no loader.
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Each loader fills its own adapter and empties the other, so only one section shows rows
        // at a time.
        switch (loader.getId()) {
            case FAVORITES:
                favoriteAdapter.swapCursor(data);
                attendeeAdapter.swapCursor(null);
                adapter.notifyDataSetChanged();
                break;
            case CATEGORIES:
                attendeeAdapter.swapCursor(data);
                favoriteAdapter.swapCursor(null);
                adapter.notifyDataSetChanged();
                break;
        }
        setContentVisible(true);
        super.onLoadFinished(loader, data);
    }

    @Override
    protected boolean hasExtraAction() {
        final AppServices services = AppServices.getInstance();
        return !services.isLoggedIn() || services.isExternal() || !services.isStreamEnabled();
    }

    @Override
    public void onDestroyView() {
        // Without this reset the recreated list would get no header, because setupHeader would
        // still treat it as shown.
        headerShown = false;
        headerCountView = null;
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Any selected id (0 or above) is dropped and the list reloaded, and the back press is
        // consumed. A category fixed by navigation is left for the base class to handle.
        if (categoryId > NO_ID && getSavedCategoryId() == NO_ID) {
            categoryId = NO_ID;
            restartLoader();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the empty state follows the current login and stream status
        // each time the fragment comes back.
        refreshEmptyState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SAVE_CATEGORY_SERIAL, categoryId);
    }

    /**
     * Re-shows the empty view when a view exists, then reruns setupContent, which rebuilds the
     * adapters, reloads and may add the header.
     */
    protected void refreshHeader() {
        final View view = getView();
        if (view != null) {
            showEmptyView(view);
        }
        setupContent();
    }

    protected void refreshEmptyState() {
        final FrameLayout layout = getEmptyLayout();
        // Only a visible empty layout is rebuilt; when the list already shows data, nothing is
        // reloaded here.
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            refreshHeader();
        }

        // A ContentChangedEvent for this navigation is published on every call once a navigation
        // and a context exist, whether or not the content was rebuilt.
        if (getNav() != null && getContext() != null) {
            EventPublisher.publish(new ContentChangedEvent(getNav()));
        }
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        final AppServices services = AppServices.getInstance();
        if (services.isLoggedIn() && services.isStreamEnabled() && services.isReady()) {
            final long paramId = getSavedCategoryId();
            // A category from navigation takes precedence over one picked by a click or restored
            // from saved state.
            if (paramId != NO_ID) {
                categoryId = paramId;
            }
            setupCategoryList();
            setupFavoritesList();
            restartLoader();
            setupHeader();
        } else {
            onSetupFallback();
        }
    }

    /**
     * Both subscriptions rerun the full setup, so the list appears once the attendee database is
     * ready or a login event arrives.
     */
    @Subscribe
    public void onAttendeeDbReady(AppServices.AttendeeDbReadyEvent event) {
        refreshHeader();
    }

    @Subscribe
    public void onNorteVel(AppServices.LoginEvent event) {
        refreshHeader();
    }

    /**
     * Reads the count from a new FavoriteModel each time. It does nothing before setupHeader has
     * created the count view or after onDestroyView has cleared it.
     */
    private void updateFavoriteCount() {
        if (headerCountView != null) {
            FavoriteModel favoriteModel = new FavoriteModel();
            headerCountView.setText(String.valueOf(favoriteModel.getCount()));
        }
    }

    @Subscribe
    public void onFavoriteChange(FavoriteChangeEvent event) {
        updateFavoriteCount();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The null checks cover a reset that comes before setupContent has built the adapters,
        // which it does only when services are ready.
        switch (loader.getId()) {
            case FAVORITES:
                if (favoriteAdapter != null) {
                    favoriteAdapter.swapCursor(null);
                    adapter.notifyDataSetChanged();
                }
                break;
            case CATEGORIES:
                if (attendeeAdapter != null) {
                    attendeeAdapter.swapCursor(null);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Uses the same order of checks as getEmptyActionLabel, so each label is paired with its
     * handler: the login screen, a login request with a result, or the settings route.
     */
    @Override
    protected View.OnClickListener getEmptyClickListener() {
        final AppServices services = AppServices.getInstance();
        if (!services.isLoggedIn()) {
            return this::onShowLoginClick;
        } else if (services.isExternal()) {
            return this::onLoginClick;
        } else if (!services.isStreamEnabled()) {
            return CategoryListFragment::onOpenSettings;
        } else {
            return super.getEmptyClickListener();
        }
    }

    @Override
    protected String getEmptyActionLabel() {
        final AppServices services = AppServices.getInstance();
        if (!services.isLoggedIn()) {
            return getString(StringIds.emptyLoginTitle);
        } else if (services.isExternal()) {
            return getString(StringIds.emptyExternalAction);
        } else if (!services.isStreamEnabled()) {
            return getString(StringIds.emptyStreamAction);
        } else {
            return super.getEmptyActionLabel();
        }
    }
}
