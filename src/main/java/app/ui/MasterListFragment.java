/*
 * Shows the attendee stream: a staggered grid of posts fed by a presenter, with pull-to-refresh, a
 * button that opens the posts page, and an empty view for loading, login, download and unavailable
 * states. onCreate builds the presenter around loadListener, and onViewCreated binds the views.
 * onActivityCreated then sets up the grid and calls refreshContent, which chooses between the list
 * and an empty state. The stream counts as available only when the user is logged in, the attendee
 * database is ready and the attendee_stream feature is on. Bus events for login, database
 * readiness and message updates either re-run that choice or ask the presenter to reload or
 * refresh.
 */
package app.ui;

import com.squareup.otto.Subscribe;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.FeatureFlags;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.favorites.Nav;
import resourceids.LayoutIds;
import app.resources.ColorAndViewIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.services.SyncUserStore;

import app.messaging.MessageUpdateEvent;

import app.adapters.MasterListAdapter;

import app.presenters.MasterListPresenter;

import app.screen.ScreenMode;

import util.AppUtils;
import app.util.Navigator;

import app.session.SessionStore;

import app.config.AppConfig;

import app.callbacks.DownloadCallback;

import app.listeners.DataLoadListener;

public class MasterListFragment extends BaseLifecycleFragment {

    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private SwipeRefreshLayout swipeRefresh;
    private View placeholderView;
    private Button retryButton;
    private EmptyView emptyView;

    private MasterListPresenter presenter;
    private MasterListAdapter adapter;
    /**
     * False until the first load finishes. showEmptyState resets it, so the next time the stream
     * becomes available the loading state shows again.
     */
    private boolean dataLoaded;
    /**
     * The presenter calls this when its items arrive. dataLoaded stops later refreshContent calls
     * from showing the loading state again. The adapter is null after showEmptyState or onDestroy, and
     * then items are not pushed, but the empty view is still hidden.
     */
    private final DataLoadListener loadListener = new DataLoadListener() {
        @Override
        public void onDataLoaded() {
            dataLoaded = true;
            setRefreshing(false);
            if (adapter != null) {
                adapter.setItems(presenter.getItems());
                if (presenter.hasItems()) {
                    // The placeholder covers a list with no items; the empty view is kept for when
                    // the stream itself is not available.
                    placeholderView.setVisibility(View.GONE);
                } else {
                    placeholderView.setVisibility(View.VISIBLE);
                }
            }
            hideEmptyView();
        }
    };

    /**
     * All three conditions must hold. refreshContent and onResume both use this to decide between
     * the list and the empty state.
     */
    private boolean hasAttendeeStream() {
        return AppServices.getInstance().isLoggedIn() &&
                AppServices.getInstance().isAttendeeDbReady() &&
                FeatureFlags.getInstance().isEnabled(FeatureFlags.Feature.attendee_stream);
    }

    /**
     * refreshContent calls this each time the stream is available and a session exists, so it can
     * run more than once. Each setter replaces the previous listener, and setupAdapter reuses an
     * existing adapter.
     */
    private void initListeners() {
        fab.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostsPage();
            }
        });
        setupAdapter();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshing(true);
                // The spinner is switched on here and switched off in loadListener when the
                // presenter reports its data.
                refreshData();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostsPage();
            }
        });
    }

    private void openPostsPage() {
        Navigator.open(new Nav("/psn_post"));
    }

    private void showLoadingState() {
        emptyView.setState(EmptyView.STATE_LOADING);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void refreshContent() {
        if (hasAttendeeStream()) {
            // This applies only before the first load. After that, a refresh leaves the list in
            // view instead of covering it with the loading state.
            if (!dataLoaded) {
                showLoadingState();
            }
            // Without a current session, the loading state stays, and no adapter or listeners are
            // set up until a later refreshContent finds one.
            if (hasSession()) {
                initListeners();
            }
        } else {
            showEmptyState();
        }
    }

    private boolean hasSession() {
        return SessionStore.getCurrent() != null;
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setupAdapter() {
        // The adapter is built once and then kept. showEmptyState and onDestroy null it, so the
        // next call builds a fresh one with the current filters and presenter.
        if (adapter == null) {
            adapter = new MasterListAdapter();
            adapter.setHashtags(getNavigation().getSomeFilters());
            adapter.setPresenter(presenter);
        }
        recyclerView.setAdapter(adapter);
    }

    private void showEmptyState() {
        dataLoaded = false;
        // With the adapter dropped, loadListener skips pushing items while the empty state shows.
        adapter = null;
        fab.setVisibility(View.GONE);

        int titleRes;
        int subTitleRes;
        int emptyViewState;

        EmptyView.EmptyViewBuilder emptyViewBuilder = EmptyView.EmptyViewBuilder.of(emptyView);
        // The branches are checked in order, so a logged-out user gets the login prompt even when
        // a download is also needed.
        if (!AppServices.getInstance().isLoggedIn()) {
            titleRes = StringIds.streamLoginTitle;
            subTitleRes = StringIds.streamLoginSubtitle;
            emptyViewBuilder.setContext(getActivity());
            emptyViewState = EmptyView.STATE_LOGIN;
        } else if (AppServices.getInstance().needsAttendeeDownload()) {
            titleRes = StringIds.streamDownloadTitle;
            subTitleRes = StringIds.streamDownloadSubtitle;
            // The button requests a sync, starts the download and switches to loading at once. The
            // result, true or false, re-runs refreshContent, posted to the UI thread before it
            // touches views.
            emptyViewBuilder.setActionButton(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SyncUserStore.setSyncRequested(true);
                            AppServices.getInstance().downloadAttendeeDb(
                                    new DownloadCallback() {
                                        @Override
                                        public void onResult(Boolean result) {
                                            AppUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshContent();
                                                }
                                            });
                                        }
                                    }
                            );
                            emptyView.setState(EmptyView.STATE_LOADING);
                        }
                    }
                    , StringIds.streamDownloadButton
            );
            emptyViewState = EmptyView.STATE_EMPTY;
        } else if (AppServices.getInstance().isAttendeeDbReady() &&
                FeatureFlags.getInstance().isEnabled(FeatureFlags.Feature.attendee_stream)) {
            titleRes = StringIds.streamEmptyTitle;
            // Unlike the other branches, this one gives no subtitle string id; -1 is passed in its
            // place.
            subTitleRes = -1;
            emptyViewState = EmptyView.STATE_EMPTY;
        } else {
            titleRes = StringIds.streamUnavailableTitle;
            subTitleRes = StringIds.streamUnavailableSubtitle;
            emptyViewState = EmptyView.STATE_EMPTY;
        }

        // Title and subtitle are applied after the branch is chosen. The state and visibility are
        // set last, so the view appears with its texts already filled in.
        emptyViewBuilder.setTitleRes(titleRes)
                .setSubtitleRes(subTitleRes)
                .build();

        emptyView.setState(emptyViewState);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public ScreenMode getScreenMode() {
        return ScreenMode.MASTER;
    }

    public int getColumnCount() {
        // The cast is unchecked, so the host activity must be a DualPanelActivity.
        DualPanelActivity activity = (DualPanelActivity) getActivity();
        int columns = AppConfig.getAttendeeStreamColumns();
        int tabletColumns = AppConfig.getAttendeeStreamWideColumns();

        // In dual-panel mode the list gets the normal count, even on a wide screen. With 2 normal
        // and 3 wide columns: dual panel gives 2, a single wide pane gives 3, and a single narrow
        // pane gives 2.
        if (activity.isDualPanel()) {
            return columns;
        } else {
            return AppUtils.isWideLayout(activity, getScreenMode())
                    ? tabletColumns : columns;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(ResourceIds.streamList);
        fab = view.findViewById(ResourceIds.postFab);
        swipeRefresh = view.findViewById(ResourceIds.swipeRefresh);
        placeholderView = view.findViewById(ResourceIds.streamPlaceholder);
        retryButton = view.findViewById(ResourceIds.postButton);
        emptyView = view.findViewById(ResourceIds.emptyView);

        final Integer fillColor = ImageResources.ColorLookup.forContext(getContext())
                .withColor(ColorAndViewIds.fabBackground).get();
        final Integer rippleColor = ImageResources.ColorLookup.forContext(getContext())
                .withColor(ColorAndViewIds.fabRipple).get();
        // Tint and ripple are applied only when both colours resolve; otherwise the button keeps
        // its layout colours.
        if (fillColor != null && rippleColor != null) {
            fab.setBackgroundTintList(ColorStateList.valueOf(fillColor));
            fab.setRippleColor(rippleColor);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The column count reads the activity, which is attached by this point. The layout manager
        // is set before refreshContent can attach the adapter.
        final int columnCount = getColumnCount();
        final StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentAttendeeStream, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives from here until onDestroy, which is why refreshData and
        // updateFromServer check it for null.
        presenter = new MasterListPresenter(loadListener);
        presenter.init(getNavigation().getSomeFilters());
        setHasOptionsMenu(true);
        enableEventBus();
        MessageService.getInstance().startSyncTasks();
    }

    @Override
    public void onDestroy() {
        // With both nulled, later refreshData, updateFromServer and loadListener calls skip their
        // presenter and adapter work.
        presenter = null;
        adapter = null;
        super.onDestroy();
    }

    /**
     * Runs on pull-to-refresh and after reloads. It calls the presenter's refresh, which is a
     * separate call from the reload used by updateFromServer.
     */
    public void refreshData() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    public void updateFromServer() {
        if (presenter != null) {
            presenter.reload();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, with the stream available and a session present, the presenter reloads
        // from the server and then refreshes.
        if (hasAttendeeStream()) {
            if (hasSession()) {
                updateFromServer();
                refreshData();
            }
        }
    }

    @Subscribe
    public void onLogin(AppServices.LoginEvent event) {
        refreshContent();
    }

    @Subscribe
    public void onAttendeeDbReady(AppServices.AttendeeDbReadyEvent event) {
        // A ready database can make the stream available, so the view state is re-checked first,
        // and then both presenter calls run.
        refreshContent();
        updateFromServer();
        refreshData();
    }

    @Subscribe
    public void onMessageUpdate(MessageUpdateEvent event) {
        // Only a reload is requested here; the view state is not re-checked.
        updateFromServer();
    }

}
