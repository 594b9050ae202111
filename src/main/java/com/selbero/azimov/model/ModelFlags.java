package com.selbero.azimov.model;

import org.json.JSONArray;

import app.config.AppConfig;

/**
 * The filters that category lists offer as tabs: the ids in the configuration's category_filters,
 * none unless it sets them.
 */
public final class ModelFlags {

    private ModelFlags() {
    }

    public static boolean filtersDisabled() {
        return filterIds(false).length == 0;
    }

    /** The filters' ids, after -1 for all of them when withAll. */
    public static long[] filterIds(boolean withAll) {
        JSONArray filters = AppConfig.getCategoryFilters();
        int offset = withAll && filters.length() > 0 ? 1 : 0;
        long[] ids = new long[filters.length() + offset];
        if (offset == 1) {
            ids[0] = -1L;
        }
        for (int i = 0; i < filters.length(); i++) {
            ids[i + offset] = filters.optJSONObject(i).optLong("id");
        }
        return ids;
    }

    /** The name of the filter with the id. */
    public static String filterName(long id) {
        JSONArray filters = AppConfig.getCategoryFilters();
        for (int i = 0; i < filters.length(); i++) {
            if (filters.optJSONObject(i).optLong("id") == id) {
                return filters.optJSONObject(i).optString("name");
            }
        }
        return null;
    }
}
