package app.model;

import org.json.JSONObject;

/**
 * A tile of the user's profile screen: its title, the route of the app's that it opens, and how
 * many columns it spans.
 */
public class ProfileTile {

    private final String title;
    private final String route;
    private final int span;

    public ProfileTile(String title, String route, int span) {
        this.title = title;
        this.route = route;
        this.span = span;
    }

    /** A tile of the configuration: {"title", "route", "span"}. */
    public static ProfileTile fromJson(JSONObject json) {
        return new ProfileTile(json.optString("title"), json.optString("route"), Math.max(1, json.optInt("span", 1)));
    }

    public String getTitle() {
        return title;
    }

    public String getRoute() {
        return route;
    }

    public int getSpan() {
        return span;
    }
}
