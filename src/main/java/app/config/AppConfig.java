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
}
