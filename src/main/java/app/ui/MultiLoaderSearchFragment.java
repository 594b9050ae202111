/*
 * Runs one search query across several result groups, each with its own adapter inside a shared
 * ItemList and its own loader id. configureAdapter builds the groups the config enables: session
 * adapters, entity adapters, a venue adapter and an attendee adapter. There is one session or
 * entity adapter per type, or a single one under a fallback label. runSearch then restarts one
 * loader per group. Loader ids encode the group: 100 plus the index for sessions, 200 for venues,
 * 300 plus the index for entities, and 400 for attendees. createLoader, onLoadFinished and
 * onLoaderReset decode that same scheme, so they must stay in step with runSearch.
 */
package app.ui;

import com.squareup.otto.Subscribe;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.loader.app.LoaderManager;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.SearchQueries;
import com.selbero.azimov.services.AppServices;

import java.util.ArrayList;
import java.util.List;

import app.search.AnalyticsModule;

import app.search.SearchRequest;

import favorites.GameConfig;

import androidx.loader.content.Loader;
import app.adapters.AttendeeAdapter;
import app.adapters.EntityAdapter;
import app.adapters.ResultsAdapter;
import app.adapters.SessionAdapter;
import app.adapters.VenueAdapter;

import app.util.EventBus;

import app.services.ServiceConfig;

import app.config.AppConfig;
import app.config.NavigationConfig;

import app.lists.ItemList;

import util.SearchLoader;

/**
 * A search fragment allowing multiple result adapters
 */
public class MultiLoaderSearchFragment extends BaseSearchFragment {

    protected VenueAdapter venueAdapter = null;
    private List<SessionAdapter> sessionAdapters = null;
    protected List<EntityAdapter> entityAdapters;
    protected String[] entityTypes;
    private String[] sessionTypes;
    /** Whether sessionTypes are the event's types, not the one fallback label. */
    private boolean bySessionType;
    /** Whether entityTypes are the event's types, not the one fallback label. */
    private boolean byEntityType;
    private AttendeeAdapter attendeeAdapter;
    /**
     * Stays -1 unless newInstance sets it, and is passed to the session and entity queries.
     */
    private Long eventId = -1L;

    public static MultiLoaderSearchFragment newInstance(long eventId) {
        MultiLoaderSearchFragment fragment = new MultiLoaderSearchFragment();
        fragment.eventId = eventId;
        return fragment;
    }

    private void addAttendeeAdapter(ItemList adapter) {
        attendeeAdapter = new AttendeeAdapter(getActivity());
        adapter.addAdapter(attendeeAdapter);
    }


    private void addSessionAdapters(ItemList adapter) {
        if (AppConfig.isSessionTypeSearchEnabled()) {
            sessionTypes = EventTimeFilter.getSessionTypes(
                    getActivity());
        } else {
            sessionTypes = null;
        }
        // Both null and an empty array count as having no types. Either way, a single group under
        // the sessions label is used.
        bySessionType = sessionTypes != null && sessionTypes.length > 0;
        if (!bySessionType) {
            sessionTypes = new String[] {
                    NavigationConfig.getSessionsLabel()
            };
        }

        // One adapter per entry, in the same order as sessionTypes, so adapter i, sessionTypes[i]
        // and loader 100 + i all refer to the same group.
        sessionAdapters = new ArrayList<>(sessionTypes.length);
        for (int i = 0; i < sessionTypes.length; i++) {
            SessionAdapter sessionAdapter =
                    AppRegistry.getInstance()
                            .createSessionAdapter(getActivity(), null, MultiLoaderSearchFragment::onSessionClick);
            sessionAdapter.setSearchMode(true);
            sessionAdapter.setShowDate(true);
            sessionAdapter.setCollapsible(false);
            sessionAdapters.add(sessionAdapter);

            adapter.addAdapter(sessionAdapter);
        }
    }

    private boolean canShowAttendees() {
        return AppConfig.isAttendeeSearchEnabled() && AppServices.getInstance().isAttendeeSearchAllowed();
    }

    /**
     * Reads the session id from the clicked row and opens that session through EventTimeFilter.
     */
    private static void onSessionClick(View v) {
        long sessionId = SessionAdapter.getSessionId(v);
        new EventTimeFilter(sessionId).open();
    }

    protected void addEntityAdapters(ItemList adapter) {
        if (AppConfig.isEntityTypeSearchEnabled()) {
            entityTypes = Event.getEntityTypes();
        } else {
            entityTypes = null;
        }
        // Same fallback as for sessions: with no types, one group goes under the entities label,
        // and its query gets a null type.
        byEntityType = entityTypes != null && entityTypes.length > 0;
        if (!byEntityType) {
            entityTypes = new String[] {
                    NavigationConfig.getEntitiesLabel()
            };
        }
        // Adapter i pairs with entityTypes[i] and loader 300 + i.
        entityAdapters = new ArrayList<>(entityTypes.length);
        for (int i = 0; i < entityTypes.length; i++) {
            EntityAdapter entityAdapter = new EntityAdapter(getActivity(), true);

            entityAdapter.setCollapsible(false);
            entityAdapters.add(entityAdapter);
            adapter.addAdapter(entityAdapter);
        }
    }

    protected void addVenueAdapter(ItemList adapter) {
        venueAdapter = new VenueAdapter(this);
        venueAdapter.setCollapsible(false);
        adapter.addAdapter(venueAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so search text and registration changes that
        // arrive while the fragment is stopped are not handled.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Subscribe
    public void onRegistrationStateChanged(ServiceConfig config) {
        // Only redraws the session rows when the registration state changes; nothing is reloaded.
        if (sessionAdapters != null && !sessionAdapters.isEmpty()) {
            for (BaseAdapter adapter : sessionAdapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onSearchTextAvailable(BaseSearchFragment.SearchQuery query) {
        onSearchQuery(query);
    }

    @Override
    protected SearchLoader createLoader(int id, final String query) {
        // A null or empty query gets an empty loader for every id, so no group searches.
        if (TextUtils.isEmpty(query)) {

            return SearchLoader.empty(
                    getAppContext());

        } else if (id >= 100 && id < 200) {

            // With type search off, or no types, sessionTypes holds only the fallback label, so null
            // is passed instead of a type.
            String sessionType = (bySessionType ? sessionTypes[id - 100] : null);
            // For example, id 102 with type search on queries sessionTypes[2]; with it off, the
            // type is null.
            return SearchQueries.sessions(getActivity(),
                    query, eventId, sessionType);

        } else if (id == 200) {

            return SearchQueries.venues(
                    getActivity(), "", "", query);

        } else if (id == 400) {

            // This is checked before the id >= 300 branch, so id 400 goes to attendees and not to
            // entities.
            return AttendeeModel.searchLoader(getAppContext(), query);

        } else if (id >= 300) {

            // For example, id 301 reads entityTypes[1] when types are on, and gives null
            // otherwise.
            String entityType = (byEntityType ? entityTypes[id - 300] : null);
            // Logged-out users get the config's exclusion list. When voting is enabled, that list
            // is replaced by the game's event id, whatever the login state.
            String[] excludeIds = (!AppServices.getInstance().isLoggedIn()) ? AppConfig.getLoggedOutEntityFilter() : null;
            GameConfig gameConfig = new GameConfig();
            if (gameConfig.isVotingEnabled()) {
                excludeIds = new String[] {gameConfig.getEventId()};
            }

            return SearchQueries.entities(getActivity(),
                    query, eventId, entityType, excludeIds);

        }

        // Ids outside every range get null.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results are dropped for a detached fragment or a null cursor.
        if (!isAdded() || data == null) {
            return;
        }

        int id = loader.getId();
        if (id >= 100 && id < 200) {
            int index = id - 100;
            // The header pairs the result count with the group's label, such as a count of 4 with
            // a session type name.
            sessionAdapters.get(index).setSessionHeader(formatResultsTitle(data.getCount(),
                    sessionTypes[index]));
            sessionAdapters.get(index).setLoading(false);
            sessionAdapters.get(index).setCursor(data);
            postCount("session", data.getCount());
        } else if (id == 200) {
            venueAdapter.setVenueHeader(formatResultsTitle(data.getCount(),
                    NavigationConfig.getVenuesLabel()));
            venueAdapter.setLoading(false);
            venueAdapter.setCursor(data);
            postCount("venue", data.getCount());
        } else if (id == 400) {
            attendeeAdapter.setAttendeeHeader(formatResultsTitle(data.getCount(),
                NavigationConfig.getAttendeesLabel()));
            attendeeAdapter.setCursor(data);
            postCount("attendee", data.getCount());
        } else if (id >= 300) {
            int index = id - 300;
            // Entity results are listed flat, not grouped by category.
            entityAdapters.get(index).setGroupByCategory(false);
            entityAdapters.get(index).setEntityHeader(formatResultsTitle(data.getCount(),
                    entityTypes[index]));
            entityAdapters.get(index).setLoading(false);
            entityAdapters.get(index).setCursor(data);
            postCount("entity", data.getCount());
        }
    }

    /**
     * Identity mapper handed to post, so each request is posted as it was built.
     */
    private static SearchRequest passThrough(SearchRequest request) {
        return request;
    }

    protected void postCount(String type, int count) {
        // Posts only when the query is longer than the minimum: with a minimum of 3, a four-letter
        // query posts and a three-letter one does not. Each group posts its own count, so one
        // search sends one event per finished loader.
        if (lastQuery.length() > getMinQueryLength()) {
            AppRegistry.getInstance()
                    .get(AnalyticsModule.class)
                    .getSearchEvents()
                    .post(new SearchRequest(
                                    lastQuery,
                                    type, count),
                            MultiLoaderSearchFragment::passThrough);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int id = loader.getId();
        // A reset clears that group's cursor, so its adapter stops reading the old data.
        if (id >= 100 && id < 200) {
            int index = id - 100;
            ResultsAdapter sessionAdapter = sessionAdapters.get(index);
            if (sessionAdapter != null) {
                sessionAdapter.setCursor(null);
            }
        } else {
            if (id == 200) {
                if (venueAdapter != null) {
                    venueAdapter.setCursor(null);
                    return;
                }
            }
            if (id == 400) {
                if (attendeeAdapter != null) {
                    attendeeAdapter.setCursor(null);
                    return;
                }
            }
            if (id >= 300) {
                int index = id - 300;
                ResultsAdapter entityAdapter = entityAdapters.get(index);
                if (entityAdapter != null) {
                    entityAdapter.setCursor(null);
                }
            }
        }
    }

    @Override
    protected int getMinQueryLength() {
        return AppConfig.getMinSearchLength();
    }

    @Override
    protected void configureAdapter(ItemList adapter) {
        // runSearch checks these same config flags, so sessionTypes and entityTypes are set here
        // before runSearch reads their lengths.
        if (AppConfig.isSessionSearchEnabled()) {
            addSessionAdapters(adapter);
        }

        if (AppConfig.isEntitySearchEnabled()) {
            addEntityAdapters(adapter);
        }

        if (AppConfig.isVenueSearchEnabled()) {
            addVenueAdapter(adapter);
        }

        if (canShowAttendees()) {
            addAttendeeAdapter(adapter);
        }
    }

    @Override
    protected void runSearch(Bundle args) {
        if (AppConfig.isSessionSearchEnabled()) {
            // One loader per session group, with ids 100, 101 and so on.
            for (int i = 0; i < sessionTypes.length; i++) {
                LoaderManager.getInstance(this)
                        .restartLoader(100 + i,
                                args,
                                this);
            }
        }

        if (AppConfig.isVenueSearchEnabled()) {
            LoaderManager.getInstance(this)
                    .restartLoader(200,
                            args,
                            this);
        }

        if (AppConfig.isEntitySearchEnabled()) {
            for (int i = 0; i < entityTypes.length; i++) {
                LoaderManager.getInstance(this)
                        .restartLoader(300 + i,
                                args,
                                this);
            }
        }

        // This also requires the adapter, which exists only if canShowAttendees was true when
        // configureAdapter ran.
        if (canShowAttendees() && attendeeAdapter != null) {
            LoaderManager.getInstance(this)
                    .restartLoader(400,
                            args,
                            this);
        }
    }
}
