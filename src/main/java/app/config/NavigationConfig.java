package app.config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * The texts that screens show for their states and actions: each one from the app's
 * configuration (app_config.json, under its key) or else from the app's strings.
 */
public final class NavigationConfig {

    private NavigationConfig() {
    }

    static String text(String key, int defaultText) {
        return AppConfig.text(key, Controller.getAppContext().getString(defaultText));
    }

    public static String getEmptyViewTitle() {
        return text("empty_view_title", R.string.empty_list_title);
    }

    public static String getEmptyViewSubtitle() {
        return text("empty_view_subtitle", R.string.empty_list_subtitle);
    }

    public static String getLoginRequiredTitle() {
        return text("login_required_title", R.string.emptyLoginTitle);
    }

    public static String getLoginRequiredSubtitle() {
        return text("login_required_subtitle", R.string.login_required_subtitle);
    }

    public static String getEventName() {
        return text("event_name", R.string.app_name);
    }
}
