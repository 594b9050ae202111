package com.selbero.azimov.model;

import com.selbero.azimov.Controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.SearchLoader;

/**
 * Builds the loader of a list of events: by time window, by ids, in an order, up to a limit.
 */
public class EventQuery {

    private EventTimeFilter.Window timeFilter;
    private List<Long> ids;
    private String orderBy = "event.time_start";
    private boolean ascending = true;
    private int limit = -1;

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

    public SearchLoader build() {
        List<String> conditions = new ArrayList<>();
        List<String> args = new ArrayList<>();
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
        StringBuilder sql = new StringBuilder("SELECT event.serial AS _id, event.* FROM event");
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", conditions));
        }
        sql.append(" ORDER BY ").append(orderBy).append(ascending ? " ASC" : " DESC");
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return new SearchLoader(Controller.getAppContext(), sql.toString(), args.toArray(new String[0]));
    }
}
