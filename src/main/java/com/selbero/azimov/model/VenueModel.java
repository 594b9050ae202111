package com.selbero.azimov.model;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import util.SearchLoader;

/**
 * A venue or room of the event.
 */
public class VenueModel extends Event {

    private static final String ROWS = "SELECT venue.serial AS _id, venue.* FROM venue";

    public VenueModel(long serial) {
        super("venue", serial);
    }

    /** The venues of a venue category, or all venues for a negative category id. */
    public static SearchLoader loaderFor(FragmentActivity activity, long categoryId) {
        if (categoryId < 0) {
            return new SearchLoader(activity, ROWS + " ORDER BY sort_order, name");
        }
        return new SearchLoader(activity, ROWS + " WHERE serial IN (SELECT item_serial FROM category_item"
                + " WHERE type = 'venue_category' AND category_serial = ?) ORDER BY sort_order, name",
                String.valueOf(categoryId));
    }

    /**
     * The venues on the map of the region (all for a negative one) that have a place, in the venue
     * category when one is named, within the bounds when given; the zoom does not narrow them.
     */
    public static SearchLoader queryVenues(Context context, String category, long region, float zoom,
                                           LatLngBounds bounds) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder(ROWS + " WHERE lat IS NOT NULL AND lng IS NOT NULL");
        if (region >= 0) {
            sql.append(" AND map_region = ?");
            args.add(String.valueOf(region));
        }
        if (category != null) {
            sql.append(" AND serial IN (SELECT i.item_serial FROM category_item i JOIN venue_category c"
                    + " ON i.category_serial = c.serial WHERE i.type = 'venue_category' AND c.name = ?)");
            args.add(category);
        }
        if (bounds != null) {
            sql.append(" AND lat BETWEEN ? AND ? AND lng BETWEEN ? AND ?");
            Collections.addAll(args, String.valueOf(bounds.southwest.latitude), String.valueOf(bounds.northeast.latitude),
                    String.valueOf(bounds.southwest.longitude), String.valueOf(bounds.northeast.longitude));
        }
        return new SearchLoader(context, sql + " ORDER BY sort_order, name", args.toArray(new String[0]));
    }

    /** The events held at the venue. */
    public SearchLoader createVenueLoader(Context context) {
        return createEntityLoader(context);
    }

    /** The venue and those that share a venue category with it. */
    public SearchLoader getLoader(FragmentActivity activity) {
        return new SearchLoader(activity, ROWS + " WHERE serial = ? OR serial IN (SELECT o.item_serial FROM category_item o"
                + " JOIN category_item c ON c.type = 'venue_category' AND o.type = c.type AND o.category_serial = c.category_serial"
                + " WHERE c.item_serial = ?) ORDER BY sort_order, name", String.valueOf(serial), String.valueOf(serial));
    }

    /** The venue categories under the parent (at the top for a negative one) whose name holds the search text. */
    public static SearchLoader createSearchLoader(FragmentActivity activity, long parentId, String search,
                                                  boolean queryAll) {
        return CategoryModel.createLoader(activity, "venue_category", parentId, search, queryAll, null);
    }

    public static SearchLoader getByIds(Context context, Collection<Long> ids) {
        String[] args = new String[ids.size()];
        int i = 0;
        for (Long id : ids) {
            args[i++] = String.valueOf(id);
        }
        return new SearchLoader(context, ROWS + " WHERE serial IN ("
                + String.join(", ", Collections.nCopies(args.length, "?")) + ") ORDER BY sort_order, name", args);
    }

    /** Whether the venue can be shown on a map: it has a place. */
    public boolean isValid() {
        return getLocation() != null;
    }

    public boolean isAvailable() {
        return exists() && isValid();
    }

    public LatLng getLocation() {
        Double lat = values().getAsDouble("lat");
        Double lng = values().getAsDouble("lng");
        return lat == null || lng == null ? null : new LatLng(lat, lng);
    }

    public double getLatitude() {
        return values().getAsDouble("lat");
    }

    public double getLongitude() {
        return values().getAsDouble("lng");
    }

    public Float getMaxZoom() {
        return values().getAsFloat("max_zoom");
    }

    public String getMapIconUrl() {
        return getString("map_icon_url");
    }

    public long getMediaId() {
        Long id = getLong("media_id");
        return id == null ? -1L : id;
    }

    /** The session that the venue stands for on the map; -1 for none. */
    public long getFilterId() {
        Long id = getLong("filter_id");
        return id == null ? -1L : id;
    }

    /** How many sessions take place in the venue; with upcomingOnly, those not ended yet. */
    public int getSessionCount(boolean upcomingOnly) {
        String sql = "SELECT COUNT(*) FROM event WHERE venue_serial = ? AND parent_ref IS NOT NULL"
                + (upcomingOnly ? " AND time_end > ?" : "");
        String[] args = upcomingOnly
                ? new String[]{String.valueOf(serial), String.valueOf(System.currentTimeMillis() / 1000L)}
                : new String[]{String.valueOf(serial)};
        return Integer.parseInt(Database.names(DatabaseHelper.getDatabase().rawQuery(sql, args))[0]);
    }
}
