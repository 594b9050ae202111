package app.config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

/**
 * The app's configuration: the switches in res/raw/app_config.json; a switch not set there keeps
 * its default.
 */
public final class AppConfig {

    private static JSONObject config;

    private AppConfig() {
    }

    private static synchronized JSONObject config() {
        if (config == null) {
            try (InputStream in = Controller.getAppContext().getResources().openRawResource(R.raw.app_config)) {
                config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Logger.error("AppConfig", "app_config.json", e);
                config = new JSONObject();
            }
        }
        return config;
    }

    /** A text of the configuration, or the default when it sets none. */
    static String text(String name, String defaultValue) {
        return config().optString(name, defaultValue);
    }

    /** A text of the configuration, or null when it sets none. */
    static String textOrNull(String name) {
        return config().has(name) ? config().optString(name) : null;
    }

    static boolean flag(String name, boolean defaultValue) {
        return config().optBoolean(name, defaultValue);
    }

    public static boolean isSyncPrefsPerUser() {
        return flag("sync_prefs_per_user", false);
    }

    public static boolean isExternalPrefsPerUser() {
        return flag("external_prefs_per_user", false);
    }

    public static boolean keepsPrefsOnLogout() {
        return flag("keep_prefs_on_logout", false);
    }

    public static boolean isAttendeeListConfigured() {
        return flag("attendee_list", true);
    }

    public static boolean isAttendeeSearchEnabled() {
        return flag("attendee_search", true);
    }

    public static boolean isStreamEnabled() {
        return flag("stream", true);
    }

    public static boolean showsAllEntities() {
        return flag("show_all_entities", true);
    }

    /** A feature is on unless the configuration switches it off. */
    public static boolean isFeatureEnabled(String feature) {
        return flag("feature_" + feature, true);
    }

    public static double getFlipperIntervalSeconds() {
        return config().optDouble("flipper_interval_seconds", 5.0);
    }

    public static boolean isSearchEnabled() {
        return flag("search", true);
    }

    /** What the configuration sets for a route (its title, params and tabs); null for nothing. */
    public static JSONObject getRoute(String path) {
        JSONObject routes = config().optJSONObject("routes");
        return routes == null || path == null ? null : routes.optJSONObject(path);
    }

    /** The route that the main screen opens with. */
    public static String getHomeRoute() {
        return text("home", "/events");
    }

    /** The size of QR codes, in percent of the screen's smaller side; 0 when not set. */
    public static int getQrCodeSizePercent() {
        return config().optInt("qr_code_size_percent", 0);
    }

    public static boolean isMatchesEnabled() {
        return flag("matches", false);
    }

    public static boolean isVotingEnabled() {
        return flag("voting", false);
    }

    public static boolean isAutoLoginEnabled() {
        return flag("auto_login", true);
    }

    public static boolean isSyncEnabled() {
        return flag("sync", true);
    }

    /** The platform's id of the event that the app is for; null when not set. */
    public static String getEventId() {
        return textOrNull("event_id");
    }

    /** The login name that the app logs in with; null when not set. */
    public static String getLoginName() {
        return textOrNull("login_name");
    }

    /** The key that the app authenticates with; null when not set. */
    public static String getAuthKey() {
        return textOrNull("auth_key");
    }

    /** The address of the password reset page, with one %s for the app's id; null when not set. */
    public static String getPasswordResetUrl() {
        return textOrNull("password_reset_url");
    }
}
