package app.favorites;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConfig;

/**
 * What the app's configuration adds to the routes (app_config.json, "routes" by path): a
 * route's title, its extra parameters and its tabs.
 */
public class NavHelper {

    private static final NavHelper INSTANCE = new NavHelper();

    public static NavHelper instance() {
        return INSTANCE;
    }

    /** The extra parameters of the navigation's route; null when it has none. */
    public Map<String, String> paramsFor(Nav nav) {
        JSONObject params = route(nav).optJSONObject("params");
        if (params == null) {
            return null;
        }
        Map<String, String> extras = new HashMap<>();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            extras.put(key, params.optString(key));
        }
        return extras;
    }

    /** The tabs of the navigation's route; null when it has none. */
    public JSONArray tabsFor(Nav nav) {
        return route(nav).optJSONArray("tabs");
    }

    /** The title of the navigation's route; "" when it has none. */
    public String titleFor(Nav nav) {
        return route(nav).optString("title");
    }

    private static JSONObject route(Nav nav) {
        JSONObject route = AppConfig.getRoute(nav.getPath());
        return route == null ? new JSONObject() : route;
    }
}
