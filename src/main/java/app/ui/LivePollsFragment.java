package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventQuery;
import com.selbero.azimov.model.EventStats;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.Feature;
import com.selbero.azimov.services.SessionService;

import java.util.ArrayList;

import app.favorites.Nav;

import app.callbacks.ResultCallback;
import androidx.loader.content.Loader;
import util.AppUtils;
import util.LongArrays;
import app.util.Navigator;
import util.SearchLoader;

/**
 * Lists the sessions that have live polls
 */
public class LivePollsFragment extends EventListFragment {
    /**
     * The event ids to display
     */
    private ArrayList<Long> eventIds = new ArrayList<>();

    /**
     * Load the events that have polls associated
     */
    private void loadEventIds() {
        // The callback replaces eventIds and then posts a loader restart to the UI thread, as the
        // list has loaded once already.
        SessionService.getInstance().loadPollSessions(
                this.getStatusFilter(),
                new ResultCallback<ArrayList<String>>() {
                    private void refresh() {
                        androidx.loader.app.LoaderManager.getInstance(LivePollsFragment.this).restartLoader(0, null, LivePollsFragment.this);
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public void onResult(Boolean success,
                                         final ArrayList<String> serials) {
                        // The list is cleared first, so a failed or null result leaves it empty
                        // and onCreateLoader returns the empty loader.
                        eventIds.clear();

                        if (success != null && success) {
                            if (serials != null) {
                                for (String serial : serials) {
                                    Event event = SessionService.findBySerial(serial);
                                    // Only serials that resolve to an EventTimeFilter are kept.
                                    // Unknown serials and other event types are dropped.
                                    if (event instanceof EventTimeFilter) {
                                        eventIds.add(event.getId());
                                    }
                                }
                            }
                        }

                        // The loader is refreshed on the UI thread whether or not the load
                        // succeeded.
                        AppUtils.runOnUiThread(() -> refresh());
                    }

                });
    }

    private String getStatusFilter() {
        // getNav must be non-null here. The status comes from the "status" query parameter, then
        // from a path segment "status=abc" (giving "abc"), then defaults to "open".
        Nav nav = getNav();
        // resolve the status, first from the query parameters
        String status = nav.getQueryParameter("status");

        // if we have none, take it from the path
        if (TextUtils.isEmpty(status) &&
                nav.toAndroidUri()
                        .getLastPathSegment()
                        .startsWith("status=")) {
            // substring(7) skips exactly the seven characters of "status=".
            status = nav.toAndroidUri()
                    .getLastPathSegment()
                    .substring(7);
        }

        // if status is empty, use "open"
        return TextUtils.isEmpty(status) ? "open" : status;
    }

    /**
     * To return all event with poll
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // With no ids, an empty loader is returned rather than an unrestricted event query.
        if (eventIds.isEmpty()) {
            return SearchLoader.empty(getAppContext());
        }
        return new EventQuery()
                .withIds(eventIds)
                .orderBy("event.time_start")
                .ascending(true)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored ids only show until loadEventIds returns, because the callback clears and
        // refills the list.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey(ARG_SERIALS_EVENTS_WITH_POLL)) {
            this.eventIds =
                    LongArrays.toList(savedInstanceState.getLongArray(
                    ARG_SERIALS_EVENTS_WITH_POLL
            ));
        }
        // load the event ids
        loadEventIds();
    }

    /**
     * Open a nav the given event with question tab open selected
     */
    @Override
    protected void onItemClick(long id) {
        // The tab is set to the live-polls feature id for this event, as a string.
        final EventTimeFilter eventTime = new EventTimeFilter(id);
        Nav nav = new Nav(eventTime);
        nav.setTab(Long.toString(EventStats.featureId(
                eventTime, Feature.Type.SESSION_LIVE_POLLS
        )));

        Navigator.open(nav);
    }

    @Override
    protected void loadSessionInfo(){

    }

    private static final String ARG_SERIALS_EVENTS_WITH_POLL = "ARG_SERIALS_EVENTS_WITH_POLL";

    @Override
    protected Boolean getSortOrder() {
        return Boolean.FALSE;
    }

    /**
     * Save the loaded event ids
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key matches the one read in onCreate. The ids are written before the superclass call.
        outState.putLongArray(ARG_SERIALS_EVENTS_WITH_POLL, LongArrays.toArray(this.eventIds));

        super.onSaveInstanceState(outState);
    }
}
