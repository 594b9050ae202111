package com.selbero.azimov.model;

import com.selbero.azimov.Controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.SearchLoader;

/**
 * Builds the loader of a list of events and sessions (the rows of EventTimeFilter.columns()): by
 * time window, by ids, by time slot (a slot is named by its start, in seconds), favorites only, in
 * an order, up to a limit.
 */
public class EventQuery {

    private EventTimeFilter.Window timeFilter;
    private List<Long> ids;
    private String orderBy = "event.time_start";
    private boolean ascending = true;
    private int limit = -1;
    private boolean bottomSort;
    private boolean filterFavorites;
    /** The slots whose sessions are listed; a null entry stands for the sessions running in sessionId's slot. */
    private final List<String> slots = new ArrayList<>();
    private long sessionId = -1;

    public EventQuery setTimeFilter(EventTimeFilter.Window timeFilter) {
        this.timeFilter = timeFilter;
        return this;
    }

    public EventQuery withIds(List<Long> ids) {
        this.ids = ids;
        return this;
    }

    public EventQuery orderBy(String column) {
        this.orderBy = column;
        return this;
    }

    public EventQuery ascending(boolean ascending) {
        this.ascending = ascending;
        return this;
    }

    /** At most this many rows; none when negative. */
    public EventQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /** At most this many rows; none when negative. */
    public EventQuery setLimit(long limit) {
        return setLimit((int) limit);
    }

    /** Orders by the column of the event table ("time_start", "time_end"). */
    public EventQuery setSortField(String field) {
        return orderBy("event." + field);
    }

    /** Rows without a value to sort by go below the others. */
    public EventQuery setBottomSort(boolean bottomSort) {
        this.bottomSort = bottomSort;
        return this;
    }

    /** Only the user's favorites. */
    public EventQuery setFilterFavorites(boolean filterFavorites) {
        this.filterFavorites = filterFavorites;
        return this;
    }

    /** The sessions that start at the slot; null for those still running at the slot of setSessionId. */
    public EventQuery addSessionFilter(String slot) {
        slots.add(slot);
        return this;
    }

    /** The slot that a null session filter stands for. */
    public EventQuery setSessionId(long sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SearchLoader build() {
        List<String> conditions = new ArrayList<>();
        List<String> args = new ArrayList<>();
        conditions.add("event.event_type IS NULL");
        if (timeFilter != null) {
            conditions.add(timeFilter.condition());
            args.addAll(Arrays.asList(timeFilter.args(System.currentTimeMillis() / 1000L)));
        }
        if (ids != null) {
            conditions.add("event.serial IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")");
            for (Long id : ids) {
                args.add(String.valueOf(id));
            }
        }
        if (!slots.isEmpty()) {
            List<String> of = new ArrayList<>();
            for (String slot : slots) {
                if (slot != null) {
                    of.add("event.time_start = ?");
                    args.add(slot);
                } else if (sessionId != -1) {
                    of.add("(event.time_start < ? AND event.time_end > ?)");
                    args.addAll(Arrays.asList(String.valueOf(sessionId), String.valueOf(sessionId)));
                }
            }
            conditions.add("(" + String.join(" OR ", of) + ")");
        }
        if (filterFavorites) {
            conditions.add("event.serial IN (SELECT serial FROM favorite WHERE type = 'event')");
        }
        StringBuilder sql = new StringBuilder("SELECT " + EventTimeFilter.columns().selection()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue_serial");
        sql.append(" WHERE ").append(String.join(" AND ", conditions));
        sql.append(" ORDER BY ");
        if (bottomSort) {
            sql.append(orderBy).append(" IS NULL, ");
        }
        sql.append(orderBy).append(ascending ? " ASC" : " DESC");
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return new SearchLoader(Controller.getAppContext(), sql.toString(), args.toArray(new String[0]));
    }
}
