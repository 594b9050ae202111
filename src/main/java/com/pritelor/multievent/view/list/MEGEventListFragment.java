/*
 * Displays events in a RecyclerView with swipe-to-refresh, a fast scroller and an empty view,
 * acting as the ListView that an EventListPresenter drives. The presenter is created in onCreate,
 * attached in onStart after the views exist, and detached in onDestroy. It pushes items through
 * showEvents and appendEvents and reports progress through showLoadingDelayed, showContent and
 * showError. Swipe-to-refresh and date, time or timezone broadcasts call presenter.refresh, while
 * each fragment start and each app foregrounding reapplies the stored paging. Public-events
 * changes posted on the event bus decide which empty-view state is used.
 */
package com.pritelor.multievent.view.list;

import com.squareup.otto.Subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.view.list.SectionScrollIndicator;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.io.IOException;
import java.util.List;

import state.PublicEventsState;

import listitems.ListItem;

import eventlist.EventAdapter;
import eventlist.ListView;

import listing.Callback;

import util.AppUtils;
import app.util.FeatureChecks;

import app.notices.Notices;
import messages.Notice;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

import components.EventComponent;
import app.util.EventBus;

/**
 * Fragment to list events
 */
public class MEGEventListFragment extends Fragment implements ListView, LifecycleObserver {

    private static void onDismissClicked(View view) {
    }

    private EmptyView emptyView;

    private FrameLayout contentFrame;

    private SwipeRefreshLayout swipeRefresh;

    private VerticalRecyclerViewFastScroller fastScroller;

    /**
     * Created in onViewCreated, and setCallback, showEvents and appendEvents all dereference it;
     * attachView in onStart runs after onViewCreated, which keeps presenter callbacks from
     * arriving before it exists.
     */
    private EventAdapter adapter;
    private EventListPresenter presenter;
    /**
     * The delayed showLoadingState task; showLoadingDelayed, showContent, showError and onDestroy
     * remove it so it can't run after the state has moved on.
     */
    private Runnable pendingRunnable;

    /**
     * Null until the presenter supplies one; while null the fast scroller is hidden and item lists
     * go to the adapter only.
     */
    private Callback<List<ListItem>> callback;

    private Handler handler;

    private EventComponent component;

    /**
     * Last state received from the event bus; it starts disabled, so until an event arrives
     * updateEmptyState may switch to state 101.
     */
    private PublicEventsState publicEventsState = new PublicEventsState(false);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_event_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onCreate. It drops any pending delayed loading state so it can't touch views later,
        // detaches the presenter and removes the process observer.
        handler.removeCallbacks(pendingRunnable);
        presenter.detachView();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ProcessLifecycleOwner outlives this fragment, so the observer must be removed again in
        // onDestroy. Adding it after the process has started dispatches ON_START at once, before the
        // presenter exists.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Also read by showError for the network error message and action.
        component = AppRegistry.getInstance().get(EventComponent.class);
        presenter = createPresenter(component, getArguments());
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.register(this);
        presenter.attachView(this);
        // Reapplies the presenter's stored paging on each start so the subclass redraws the list
        // for the newly attached view.
        presenter.applyPaging(presenter.getPaging());

        // add time receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // Registered in onStart and unregistered in onStop; the pair must stay matched, since unregistering
        // a receiver that isn't registered throws.
        requireActivity().registerReceiver(timeReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregister(this);

        // remove time receiver
        requireActivity().unregisterReceiver(timeReceiver);
    }

    @Override
    public void setCallback(Callback<List<ListItem>> callback) {
        this.callback = callback;
        adapter.setCallback(callback);
        updateScrollIndicator();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get references
        emptyView = view.findViewById(ResourceIds.empty_view);
        contentFrame = view.findViewById(ResourceIds.content_frame);
        swipeRefresh = view.findViewById(ResourceIds.swipe_refresh);
        fastScroller = view.findViewById(ResourceIds.fast_scroller);
        SectionScrollIndicator indicator = view.findViewById(ResourceIds.section_indicator);

        // setup refresh
        swipeRefresh.setOnRefreshListener(this::refreshEvents);

        // setup adapter
        adapter = new EventAdapter(presenter.getType(), presenter);

        // setup list
        RecyclerView list = view.findViewById(ResourceIds.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), presenter.getSpanCount());
        if (AppUtils.isTablet()) {
            // On tablets, items of view type 0 take the whole row and all others one column; with
            // span count 2, a type-0 item fills its row and the following items pair up two per
            // row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getItemViewType(position) == 0 ? presenter.getSpanCount() : 1;
                }
            });
        }
        list.setLayoutManager(layoutManager);

        // add adapter
        list.setAdapter(adapter);

        // add scroller listener
        list.addOnScrollListener(fastScroller.getOnScrollListener());
        fastScroller.setRecyclerView(list);
        fastScroller.moveHandleToPosition(0.0f);
        fastScroller.setSectionIndicator(indicator);

        // no callback until the presenter sets one
        setCallback(null);

        // configure the empty view
        loadEvents();
    }

    public void loadEvents() {
        // Only sets the empty view's image, title and message from the config; loading itself is
        // started by the presenter.
        presenter.configureEmptyView(emptyView);
    }

    /**
     * Creates the presenter from the component's factory; subclasses may override.
     */
    protected EventListPresenter createPresenter(EventComponent component, Bundle savedInstanceState) {
        // The fragment's arguments bundle is what the factory receives.
        return component.getPresenterFactory().create(savedInstanceState);
    }

    @Override
    public void showEvents(List<ListItem> items) {
        // Replaces the adapter's items; an empty list clears it, which is how the presenter resets
        // the list before a load.
        adapter.setItems(items);
        if (callback != null) {
            callback.setItems(items);
        }
        showContent();
    }

    @Override
    public void appendEvents(List<ListItem> items) {
        // Adds to the items already shown, and the callback, if set, gets the same batch so both
        // stay in step.
        adapter.addItems(items);
        if (callback != null) {
            callback.addItems(items);
        }
        showContent();
    }

    private void refreshEvents() {
        presenter.refresh();
    }

    @Override
    public void showLoadingDelayed() {
        // Cancelling first keeps at most one pending task, so repeated calls restart the 200 ms
        // wait instead of stacking runs.
        handler.removeCallbacks(pendingRunnable);
        pendingRunnable = () -> showLoadingState();
        // If showContent or showError runs within 200 ms, the loading state never appears; for
        // example, a result at 150 ms removes the task before it fires.
        handler.postDelayed(pendingRunnable, 200);
    }

    /**
     * Loading and empty states hide the content frame and disable swipe-to-refresh, so a pull
     * can't start while they are shown.
     */
    private void showLoadingState() {
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
        emptyView.setState(1);
        emptyView.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
        emptyView.setState(0);
        emptyView.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.GONE);
        // Runs after setState(0) so updateEmptyState can swap in state 101 when public events are
        // off.
        updateEmptyState();
    }

    @Override
    public void showContent() {
        // Cancels any pending loading state so it can't cover content that has already arrived.
        handler.removeCallbacks(pendingRunnable);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
        emptyView.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);

        // update scroll indicator
        updateScrollIndicator();
    }

    @Override
    public void showError(Throwable throwable) {
        handler.removeCallbacks(pendingRunnable);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
        // IOExceptions, and every error in non-debug builds, get the configured network message
        // with an indefinite notice and its action; only debug builds show another error's own
        // message, with a dismiss action.
        if ((throwable instanceof IOException) || !FeatureChecks.isDebug()) {
            Notices.forView(emptyView)
                    .setText(component.getConfig().getNetworkErrorMessage())
                    .setDuration(Notice.Duration.INDEFINITE)
                    .setAction(component.getConfig().getNetworkErrorAction(), MEGEventListFragment::onErrorActionClicked)
                    .show();
        } else {
            Notices.forView(emptyView)
                    .setText(throwable.getMessage())
                    .setDuration(Notice.Duration.LONG)
                    .setActionRes(StringIds.dismiss, MEGEventListFragment::onDismissClicked)
                    .show();
        }
        // Falls back to the empty state only when the adapter holds nothing, so an error after
        // some batches keeps the items already shown.
        showEmptyIfNoItems();
    }

    @Override
    public void showEmptyIfNoItems() {
        if (adapter.getItemCount() == 0) {
            showEmptyState();
        }
    }

    private void updateScrollIndicator() {
        fastScroller.setVisibility(callback == null ? View.GONE : View.VISIBLE);
    }

    private void updateEmptyState() {
        // switch to state 101 if the empty view has one and public events are off
        int curState = emptyView.getState();
        // Example: after showEmptyState sets 0 with public events off, the view moves to 101 if it
        // has a view for that state, else stays at 0; if events turn on while at 101 it returns to
        // 0. Any other state, such as 1 set while loading, is left alone.
        if ((curState == 0 || curState == 101)
            && !publicEventsState.isEnabled()) {
            View view = emptyView.getStateView(101);
            if (view != null) {
                emptyView.setState(101);
            }
        } else if (curState == 101 && publicEventsState.isEnabled()) {
            emptyView.setState(0);
        }
    }

    private static void onErrorActionClicked(View view) {
        FeatureChecks.handleNetworkError();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // This can fire from addObserver in onCreate, before the presenter is created, hence the null
        // check.
        if (presenter != null) {
            // reapply the current paging when the app returns to the foreground
            presenter.applyPaging(presenter.getPaging());
        }
    }

    @Subscribe
    public void onPublicEventsStateChanged(PublicEventsState event) {
        this.publicEventsState = event;
        // Re-evaluates at once so a visible empty view follows the new setting.
        updateEmptyState();
    }

    // Receiver for date, time and timezone changes
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // reload on timezone/date/time change
            String action = intent.getAction();
            // Mirrors the filter registered in onStart, so only these three actions trigger a
            // refresh through the presenter.
            if (Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                    || Intent.ACTION_DATE_CHANGED.equals(action)) {

                // reload
                refreshEvents();
            }
        }
    };
}
