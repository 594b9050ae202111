package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.SearchLoader;

/**
 * The searches of the event's content: sessions, venues and the entries of the indexes whose name
 * holds the text.
 */
public final class SearchQueries {

    private SearchQueries() {
    }

    /** Sessions, of one event when eventId is not negative, of one event category when sessionType names one. */
    public static SearchLoader sessions(Context context, String query, long eventId, String sessionType) {
        List<String> args = new ArrayList<>();
        args.add("%" + query + "%");
        StringBuilder condition = new StringBuilder("event.parent_ref IS NOT NULL AND event.name LIKE ?");
        if (eventId >= 0) {
            condition.append(" AND event.parent_ref = ?");
            args.add(String.valueOf(eventId));
        }
        if (sessionType != null) {
            condition.append(" AND event.serial IN (SELECT i.item_serial FROM category_item i JOIN event_category c")
                    .append(" ON i.category_serial = c.serial WHERE i.type = 'event_category' AND c.name = ?)");
            args.add(sessionType);
        }
        return new SearchLoader(context, EventTimeFilter.sessionRows(condition.toString())
                + " ORDER BY event.time_start", args.toArray(new String[0]));
    }

    public static SearchLoader searchSessions(Context context, String query, long eventId, String sessionType) {
        return sessions(context, query, eventId, sessionType);
    }

    /** Venues, in the venue category and map region named when not empty. */
    public static SearchLoader venues(Context context, String category, String region, String query) {
        List<String> args = new ArrayList<>();
        args.add("%" + query + "%");
        StringBuilder sql = new StringBuilder("SELECT venue.serial AS _id, venue.* FROM venue WHERE venue.name LIKE ?");
        if (!TextUtils.isEmpty(category)) {
            sql.append(" AND venue.serial IN (SELECT i.item_serial FROM category_item i JOIN venue_category c")
                    .append(" ON i.category_serial = c.serial WHERE i.type = 'venue_category' AND c.name = ?)");
            args.add(category);
        }
        if (!TextUtils.isEmpty(region)) {
            sql.append(" AND venue.map_region IN (SELECT serial FROM map_region WHERE name = ?)");
            args.add(region);
        }
        return new SearchLoader(context, sql + " ORDER BY venue.sort_order, venue.name", args.toArray(new String[0]));
    }

    public static SearchLoader searchVenues(Context context, String category, String region, String query) {
        return venues(context, category, region, query);
    }

    /**
     * Entries of the indexes: of one event when eventId is not negative, of the index named by
     * entityType, leaving out those whose platform id is in excludeIds.
     */
    public static SearchLoader entities(Context context, String query, long eventId, String entityType,
                                        String[] excludeIds) {
        List<String> args = new ArrayList<>();
        args.add("%" + query + "%");
        StringBuilder sql = new StringBuilder("SELECT event.serial AS _id, event.* FROM event"
                + " WHERE event.event_type IS NOT NULL AND event.name LIKE ?");
        if (eventId >= 0) {
            sql.append(" AND event.parent_ref = ?");
            args.add(String.valueOf(eventId));
        }
        if (entityType != null) {
            sql.append(" AND event.event_type IN (SELECT serial FROM event_type WHERE name = ?)");
            args.add(entityType);
        }
        if (excludeIds != null && excludeIds.length > 0) {
            sql.append(" AND IFNULL(event.original_serial, '') NOT IN (")
                    .append(String.join(", ", Collections.nCopies(excludeIds.length, "?"))).append(")");
            Collections.addAll(args, excludeIds);
        }
        return new SearchLoader(context, sql + " ORDER BY event.sort_order, event.name COLLATE NOCASE",
                args.toArray(new String[0]));
    }

    public static SearchLoader searchEntities(Context context, String query, long eventId, String entityType,
                                              String[] excludeIds) {
        return entities(context, query, eventId, entityType, excludeIds);
    }

    /** The tags (event categories) whose name holds the text: under the parent category collectionId, all for "-1". */
    public static SearchLoader tags(Context context, String text, String collectionId) {
        String sql = "SELECT serial AS _id, name FROM event_category WHERE name LIKE ?";
        String like = "%" + text + "%";
        if ("-1".equals(collectionId)) {
            return new SearchLoader(context, sql + " ORDER BY sort_order, name", like);
        }
        return new SearchLoader(context, sql + " AND parent_ref = ? ORDER BY sort_order, name", like, collectionId);
    }

    /** The items (sessions and entries) that carry every one of the tags, by name; none without tags. */
    public static SearchLoader taggedItems(Context context, List<String> tags) {
        List<String> args = new ArrayList<>(tags);
        args.add(String.valueOf(tags.size()));
        return new SearchLoader(context, "SELECT serial AS _id, name, image_url, description FROM event WHERE serial IN"
                + " (SELECT i.item_serial FROM category_item i JOIN event_category c ON i.category_serial = c.serial"
                + " WHERE i.type = 'event_category' AND c.name IN (" + String.join(", ", Collections.nCopies(tags.size(), "?"))
                + ") GROUP BY i.item_serial HAVING COUNT(DISTINCT c.name) = CAST(? AS INTEGER)) ORDER BY name COLLATE NOCASE",
                args.toArray(new String[0]));
    }
}
