/*
 * Null-tolerant emptiness checks for org.json arrays.
 */
package util;

import org.json.JSONArray;

/**
 * Helpers for JSON values.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static boolean isEmpty(JSONArray array) {
        // A null array counts as empty, so callers need no separate null check.
        return array == null || array.length() == 0;
    }
}
