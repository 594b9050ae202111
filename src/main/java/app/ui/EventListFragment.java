/*
 * Lists events for one session or for all sessions through a cursor loader. setupContent copies
 * the Nav arguments into filter fields, adds a session header, installs a SessionAdapter and then
 * starts loader 0. onCreateLoader turns those fields into an EventQuery, so they must be set
 * before initLoader runs. The fragment publishes a refresh event on resume and redraws its list on
 * matching favourite events.
 */
package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.TimeUtils;
import com.selbero.azimov.model.EventQuery;

import app.favorites.FavoriteEvent;
import app.favorites.Nav;

import app.resources.StringIds;

import app.adapters.SessionAdapter;

import com.squareup.otto.Subscribe;

import androidx.loader.content.Loader;
import util.ViewUtils;

import app.events.EventPublisher;
import app.events.RefreshEvent;

import app.config.AppConfig;

public class EventListFragment extends SelectableListFragment {
    /**
     * A value of -1 means unset. For sessionId, -1 selects the all-sessions header and skips the
     * session filter.
     */
    protected long sessionId = -1;
    private EventTimeFilter.Window timeFilter;
    protected long limit = -1;
    private boolean includeCurrent;
    private boolean bottomSort;
    private boolean filterFavorites;

    private String getTimeField() {
        return AppConfig.getDefaultTimeField();
    }

    private boolean isSortByStart() {
        // True only when the configured time field is "time_start"; the sort flag and ascending
        // choices depend on it.
        return getTimeField().equals("time_start");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader 0 is served; any other id gets null.
        if (id != 0) {
            return null;
        }
        EventQuery builder = new EventQuery().setTimeFilter(timeFilter).setLimit(limit).setSortField(getTimeField()).setBottomSort(this.bottomSort).setFilterFavorites(filterFavorites);
        if (this.sessionId != -1) {
            builder.addSessionFilter(String.valueOf(this.sessionId));
            // With includeCurrent, a null session filter is added next to the session id and the
            // query is told the session id as well.
            if (this.includeCurrent) {
                builder.addSessionFilter(null);
                builder.setSessionId(this.sessionId);
            }
        }

        return builder.build();
    }

    protected void loadSessionInfo() {
        String time;
        long endTime;
        if (this.sessionId != -1) {
            // The header shows the session's formatted time, or the all-sessions string when
            // sessionId is -1.
            time = TimeUtils.formatTime(this.sessionId);
        } else {
            time = getString(StringIds.allSessionsTitle);
        }

        if (!TextUtils.isEmpty(time)) {
            if (AppConfig.isShowDateSeparator()) {
                endTime = TimeUtils.getEndTime(this.sessionId);
                // An end time of 0 means no end label, so the range header shows only the start.
                String end = endTime != 0L ? TimeUtils.formatTime(endTime) : null;
                this.adapter.addView(ViewUtils.createRangeHeader(getActivity(), time, end));
            } else {
                this.adapter.addView(ViewUtils.HeaderBuilder.create(getActivity(), time).build());
            }
        }

    }

    protected void initLoader() {
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    protected Boolean getSortOrder() {
        // Passes true when sorting by any time field other than "time_start".
        return AppConfig.getSortFlag(!isSortByStart());
    }

    /**
     * Publishes a refresh event for this screen's navigation link once its view exists.
     */
    protected void publishRefresh() {
        if (getNavigation() != null && getView() != null) {
            EventPublisher.publish(new RefreshEvent(getNavigation()));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        publishRefresh();
    }

    @Override
    public void setupContent() {
        super.setupContent();
        Nav nav = this.getNavigation();
        if (nav != null) {
            String id = nav.getSessionId();
            if (!TextUtils.isEmpty(id)) {
                // A session id that is not numeric makes Long.parseLong throw
                // NumberFormatException.
                sessionId = Long.parseLong(id);
            }

            limit = nav.getTopFilter();
            includeCurrent = nav.isAllLeaves();
            String section = nav.getSection();
            if (!TextUtils.isEmpty(section)) {
                // Matching is case-insensitive: "now" maps to NOW and "next" to FUTURE. Any other
                // value leaves timeFilter unchanged, and it is null by default.
                if (section.toLowerCase().equals("now")) {
                    timeFilter = EventTimeFilter.Window.NOW;
                } else if (section.toLowerCase().equals("next")) {
                    timeFilter = EventTimeFilter.Window.FUTURE;
                }
            }

            String level = nav.getLevel();
            if (!TextUtils.isEmpty(level) && level.toLowerCase().equals("bottom")) {
                bottomSort = true;
            }
            // filterFavorites is taken from the Nav's show-child-events flag.
            filterFavorites = nav.isShowChildEvents();
        }

        loadSessionInfo();
        SessionAdapter adapter = AppRegistry.getInstance().createSessionAdapter(getActivity(), null, itemClickListener);
        adapter.setHeaderEnabled(true);
        adapter.setAscending(AppConfig.getAscending(!isSortByStart()));
        adapter.setSortOrder(getSortOrder());
        this.resultsAdapter = adapter;
        this.adapter.addAdapter(resultsAdapter);

        // Called last, so the loader reads the fields and the adapter set up above.
        initLoader();
    }

    @Subscribe
    public void onFavoriteChanged(FavoriteEvent favoriteEvent) {
        // Only favourite events that apply to EventTimeFilter redraw the current rows; the loader
        // is not restarted.
        if (favoriteEvent.appliesTo(EventTimeFilter.class)) {
            resultsAdapter.notifyDataSetChanged();
        }
    }
}
