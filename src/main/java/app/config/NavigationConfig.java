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

    public static String allCategoriesLabel() {
        return text("all_categories_label", R.string.all_categories);
    }

    /** The title of the row that opens all the items of a category list. */
    public static String emptyTitle() {
        return text("all_items_title", R.string.all_items);
    }

    public static String getEmptyEventTitle(String defaultTitle) {
        return AppConfig.text("all_events_title", defaultTitle);
    }

    public static String resolveTitle(String defaultTitle) {
        return AppConfig.text("all_entries_title", defaultTitle);
    }

    public static String getMapTitle() {
        return text("map_title", R.string.map);
    }

    public static String getMapMenuTitle() {
        return getMapTitle();
    }

    /** The layout of the rows of index entries: the app's layout of the configured name, or the row layout. */
    public static int getEntityLayout() {
        android.content.Context context = Controller.getAppContext();
        String name = AppConfig.textOrNull("entity_layout");
        int layout = name == null ? 0 : context.getResources().getIdentifier(name, "layout", context.getPackageName());
        return layout != 0 ? layout : R.layout.row_layout;
    }

    public static String getPickerTitle() {
        return text("picker_title", R.string.picker_title);
    }

    public static String getLocationEmptySubtitle() {
        return text("location_empty_subtitle", R.string.location_empty_subtitle);
    }

    public static String getLocationToggleText() {
        return text("location_toggle_text", R.string.location_toggle);
    }

    public static String writeCalendarRationale() {
        return text("write_calendar_rationale", R.string.calendar_rationale);
    }

    public static String readCalendarRationale() {
        return text("read_calendar_rationale", R.string.calendar_rationale);
    }
}
