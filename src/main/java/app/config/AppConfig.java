package app.config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

import app.features.BadgeHint;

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
    /** How long (ms) a scanner ignores the code it has just read. */
    public static int getScanRepeatDelay() {
        return config().optInt("scan_repeat_delay", 2000);
    }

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

    /** The column that lists of sessions are ordered by: time_start or time_end. */
    public static String getDefaultTimeField() {
        return text("default_time_field", "time_start");
    }

    /** Whether a list of sessions runs from the earliest; each order of time has its switch. */
    public static boolean getAscending(boolean byEndTime) {
        return flag(byEndTime ? "end_time_ascending" : "start_time_ascending", true);
    }

    /** Whether the day headers of a list of sessions take the end times: as it is ordered unless set. */
    public static Boolean getSortFlag(boolean byEndTime) {
        return flag("day_headers_by_end_time", byEndTime);
    }

    /** A header with the start and end of the session above its list. */
    public static boolean isShowDateSeparator() {
        return flag("session_range_header", false);
    }

    /** Rows of sessions show their images. */
    public static boolean isImageEnabled() {
        return flag("row_images", true);
    }

    /** Rows of sessions carry their venue's serial in place of their own. */
    public static boolean useVenueSerial() {
        return flag("row_tag_venue", false);
    }

    /** Rows of sessions show their dates as a range. */
    public static boolean useDateRange() {
        return flag("date_range", false);
    }

    /** A tap on a category opens its items, not its subcategories. */
    public static boolean isFavoriteDefault() {
        return flag("favorite_default", false);
    }

    /** The row that opens all the items is left out of category lists. */
    public static boolean isEmptyStateHidden() {
        return flag("hide_all_categories_row", false);
    }

    /** The row of the chosen category is left out of category lists. */
    public static boolean isFilteredHeaderHidden() {
        return flag("hide_filtered_header", false);
    }

    public static boolean isCategoryImageEnabled() {
        return flag("category_image", true);
    }

    public static boolean isCategoryImageVisible() {
        return flag("category_image_visible", true);
    }

    /** Category lists have a title: all categories, or the chosen one's name. */
    public static boolean isFilterEnabled() {
        return flag("category_title", true);
    }

    /** The title of a category names its parent too. */
    public static boolean isCategoryWithParent() {
        return flag("category_with_parent", false);
    }

    /** Whether the category type's list has filter tabs: the types in category_filter_types. */
    public static boolean usesCategoryFilter(String type) {
        JSONArray types = config().optJSONArray("category_filter_types");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.optString(i).equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** The name of the index category whose entries the index list shows below the categories. */
    public static String getSerialCategoryName() {
        return textOrNull("serial_category_name");
    }

    public static boolean isSerialCategoryEnabled() {
        return flag("serial_category", false);
    }

    public static boolean isCategoryDescriptionEnabled() {
        return flag("category_description", true);
    }

    public static String getCategoryDescriptionField() {
        return text("category_description_field", "description");
    }

    /** The name of the text style of category descriptions; null for the plain one. */
    public static String getCategoryDescriptionStyle() {
        return textOrNull("category_description_style");
    }

    public static boolean isCategorySharingEnabled() {
        return flag("category_sharing", false);
    }

    public static boolean isSpecialtySharingEnabled() {
        return flag("specialty_sharing", false);
    }

    /** The map item of the venue lists' menus shows its title beside its icon. */
    public static boolean showMapWithText() {
        return flag("map_menu_with_text", false);
    }

    public static boolean isMenuAlwaysShown() {
        return showMapWithText();
    }

    /** The venue list's share row names the venue's parent too. */
    public static boolean isUsingParentName() {
        return flag("venue_parent_name", false);
    }

    /** The order of the discover screen: sort_order, or a pattern of kinds such as "1,2,3". */
    public static String getSortOrder() {
        return text("discover_order", "sort_order");
    }

    /** The action links keep the screen upright. */
    public static boolean isLandscapeEnabled() {
        return flag("action_links_portrait", false);
    }

    /** The filters of category lists, each with its id and name. */
    public static JSONArray getCategoryFilters() {
        JSONArray filters = config().optJSONArray("category_filters");
        return filters == null ? new JSONArray() : filters;
    }

    /** The tab that a venue opens on from the list of venues around the user; null for its first. */
    public static String getHomeTab() {
        return textOrNull("home_tab");
    }

    /** Favorites have ranks, 1 to getMaxRank(). */
    public static boolean isRankedFavorites() {
        return flag("ranked_favorites", false);
    }

    public static int getMaxRank() {
        return config().optInt("max_rank", 3);
    }

    /** A favorite event registers the user for it with the platform. */
    public static boolean isSessionRegistration() {
        return flag("session_registration", false);
    }

    /** The user always has an account (the app logs in by itself), so registrations need no login prompt. */
    public static boolean isAccountEnabled() {
        return flag("account", false);
    }

    /** The text that the favorite venues' names are filtered by; null for none. */
    public static String getVenueFilter() {
        return textOrNull("venue_filter");
    }

    /** The connections' rows have their favorite control. */
    public static boolean isConnectionActionEnabled() {
        return flag("connection_action", true);
    }

    /** The connections' rows tell their degree. */
    public static boolean isConnectionDegreeEnabled() {
        return flag("connection_degree", true);
    }

    /** The connections' rows show their description. */
    public static boolean isConnectionDetailEnabled() {
        return flag("connection_detail", false);
    }

    /** The notes' entries come under one header, not one for each index. */
    public static boolean useEntitiesHeader() {
        return flag("entities_header", false);
    }

    public static boolean showEntitySections() {
        return flag("entity_sections", true);
    }

    /** The column whose values head the entries' sections. */
    public static String getEntitySectionType() {
        return text("entity_section_type", "event_type");
    }

    /** The tabs of the notes; one of all the notes unless set. */
    public static JSONArray getTabsConfig() {
        JSONArray tabs = config().optJSONArray("notes_tabs");
        if (tabs == null) {
            tabs = new JSONArray().put(new JSONObject(Collections.singletonMap("title",
                    text("notes_title", "Notes"))));
        }
        return tabs;
    }

    /** The address of the help page; null for none. */
    public static String getHelpUrl() {
        return textOrNull("help_url");
    }

    /** The screens have a help button when there is a help page. */
    public static boolean showHelpButton() {
        return getHelpUrl() != null;
    }

    /** The attendee list has a tab of the people around the user. */
    public static boolean isAroundMeEnabled() {
        return flag("around_me", false);
    }

    /** The tabs of the attendee list ({"tabs": [{"name", "type"}]} or the bare array); null for the default. */
    public static String getAttendeeTabs() {
        return textOrNull("attendee_tabs");
    }

    /** The attendee list's tabs when the configuration sets none: the attendees, and the people around. */
    public static String getDefaultAttendeeTabs() {
        return "[{\"name\": \"People\", \"type\": \"attendees\"}, {\"name\": \"Around me\", \"type\": \"around_me_venue\"}]";
    }

    /** The link above the attendee directory, to a route of the app's; null for none. */
    public static String getSupportUrl() {
        return textOrNull("support_url");
    }

    /** The profile shows the badge hint: on unless switched off, until the user closes it. */
    public static boolean isBadgeHintEnabled() {
        return flag("badge_hint", true) && BadgeHint.isVisible();
    }

    /** The profile's menu has the settings. */
    public static boolean isSettingsEnabled() {
        return flag("settings", true);
    }

    /** The tiles of the profile screen ({"title", "route", "span"} each); null for the default ones. */
    public static JSONArray getProfileTiles() {
        return config().optJSONArray("profile_tiles");
    }

    /** The tabs of the favorites screen; the default ones unless set. */
    public static JSONArray getFavoritesTabs() {
        JSONArray tabs = config().optJSONArray("favorites_tabs");
        if (tabs != null) {
            return tabs;
        }
        try {
            return new JSONArray("[{\"name\": \"Sessions\", \"type\": \"fav\", \"class_id\": \"event\", \"types\": [\"event\"]},"
                    + " {\"name\": \"Meetings\", \"type\": \"meeting\", \"class_id\": \"event\", \"types\": [\"event\"]},"
                    + " {\"name\": \"Venues\", \"type\": \"fav\", \"class_id\": \"venue\"},"
                    + " {\"name\": \"Speakers\", \"type\": \"fav\", \"class_id\": \"event_type\", \"max_degree\": 2},"
                    + " {\"name\": \"Notes\", \"type\": \"note\"}]");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isExportFavoritesEnabled() {
        return flag("export_favorites", true);
    }

    public static boolean isExportNotesHidden() {
        return flag("hide_export_notes", false);
    }

    public static boolean isLogoutEnabled() {
        return flag("logout", true);
    }

    public static boolean isSyncHidden() {
        return flag("hide_sync", false);
    }

    /** The favorites sync when their screen opens. */
    public static boolean isSyncOnOpen() {
        return flag("sync_on_open", false);
    }

    /** The columns of the social network's stream. */
    public static int getAttendeeStreamColumns() {
        return config().optInt("stream_columns", 1);
    }

    /** The columns of the stream on a wide screen. */
    public static int getAttendeeStreamWideColumns() {
        return config().optInt("stream_wide_columns", 2);
    }

    // The rows of the settings screen, each on unless the configuration switches it off.

    public static boolean showsLabelText() {
        return flag("settings_label_text", true);
    }

    public static boolean showsClearCacheButton() {
        return flag("settings_clear_cache", true);
    }

    public static boolean showsNotificationsSetting() {
        return flag("settings_notifications", true);
    }

    public static boolean showsMobileDataSetting() {
        return flag("settings_mobile_data", true);
    }

    public static boolean showsAttendanceSetting() {
        return flag("settings_attendance", true);
    }

    public static boolean showsPhotoDownloadSetting() {
        return flag("settings_photo_download", true);
    }

    public static boolean showsVideoDownloadSetting() {
        return flag("settings_video_download", true);
    }

    public static boolean showsLocationSetting() {
        return flag("settings_location", true);
    }

    public static boolean showsBackgroundSyncSetting() {
        return flag("settings_background_sync", true);
    }

    public static boolean showsAnalyticsSetting() {
        return flag("settings_analytics", true);
    }

    /** Whether the posts' pagination may stop at anonymous posts too. */
    public static boolean canSeeAnonymous() {
        return flag("see_anonymous_messages", true);
    }

    /** Whether posts of senders hidden from the directory are kept. */
    public static boolean canSeeAllMessages() {
        return flag("see_all_messages", false);
    }

    public static boolean canSeeAllComments() {
        return flag("see_all_comments", false);
    }

    /** Whether the polls take votes from users who logged in only, one poll at a time. */
    public static boolean isAuthenticated() {
        return flag("polls_authenticated", false);
    }

    /** Whether the lists of the user's sessions show their feedback. */
    public static boolean isFeedbackEnabled() {
        return flag("feedback", true);
    }

    /** The image above the feedback tabs; null for none. */
    public static String getHeaderImageUrl() {
        return textOrNull("feedback_header_image_url");
    }

    /** Whether the messages of the live streams are all anonymous, with no choice to the user. */
    public static boolean isAnonymousForced() {
        return flag("stream_anonymous_forced", false);
    }

    /** A time of the sessions' live streams in ms, or the default when the configuration sets none. */
    public static long getStreamMillis(String name, long defaultMillis) {
        return config().optLong(name, defaultMillis);
    }

    /** The texts of a list of the configuration, or null when it sets none. */
    static String[] texts(String name) {
        JSONArray list = config().optJSONArray(name);
        if (list == null) {
            return null;
        }
        String[] texts = new String[list.length()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = list.optString(i);
        }
        return texts;
    }

    /** The fewest characters that a search looks for. */
    public static int getMinSearchLength() {
        return config().optInt("min_search_length", 2);
    }

    /** How long the search bar waits after the last key before it searches. */
    public static double getSearchDelaySeconds() {
        return config().optDouble("search_delay_seconds", 0.5);
    }

    /** Whether the search screen pages through the events, one list of results each. */
    public static boolean isSearchPagerEnabled() {
        return flag("search_pager", false);
    }

    public static boolean isSessionSearchEnabled() {
        return flag("session_search", true);
    }

    public static boolean isEntitySearchEnabled() {
        return flag("entity_search", true);
    }

    public static boolean isVenueSearchEnabled() {
        return flag("venue_search", true);
    }

    /** Whether the search shows the sessions of each type in a list of their own. */
    public static boolean isSessionTypeSearchEnabled() {
        return flag("session_type_search", false);
    }

    /** Whether the search shows the entries of each index in a list of their own. */
    public static boolean isEntityTypeSearchEnabled() {
        return flag("entity_type_search", true);
    }

    /** The platform ids of the entries that searches leave out when not all entries are shown; null for none. */
    public static String[] getEntityFilter() {
        return texts("entity_filter");
    }

    /** The platform ids of the entries that searches leave out before the user logs in; null for none. */
    public static String[] getLoggedOutEntityFilter() {
        return texts("logged_out_entity_filter");
    }

    /** Whether the maps show the satellite picture. */
    public static boolean useSatelliteMap() {
        return flag("map_satellite", false);
    }

    /** Whether the map brings its venues up to date on every move of the camera, else on each change of the whole zoom level. */
    public static boolean isMapRefreshOnEveryMove() {
        return flag("map_refresh_on_every_move", false);
    }

    public static boolean showFindMeButton() {
        return flag("map_find_me_button", true);
    }

    public static boolean showCenterMapButton() {
        return flag("map_center_button", true);
    }

    /** Whether maps of a picture (canvas maps) have the re-centre button too. */
    public static boolean showCenterMapButtonOnCanvas() {
        return flag("map_center_button_on_canvas", false);
    }

    public static boolean showAddPinButton() {
        return flag("map_add_pin_button", true);
    }

    public static boolean uppercaseBottomBarLabels() {
        return flag("bottom_bar_uppercase", true);
    }

    /** Whether the map's search drawer is open when the map opens, so the bar needs no search button. */
    /** Whether a document that needs a login opens the login screen when there is none. */
    public static boolean isLoginRedirectEnabled() {
        return flag("login_redirect", true);
    }

    /** Whether documents are kept on the device for use offline. */
    public static boolean isOfflineEnabled() {
        return flag("offline_documents", true);
    }

    /** Whether the app opens with its interstitial splash. */
    public static boolean isInterstitialEnabled() {
        return flag("interstitial", false);
    }

    /** The page that the web screen shows when its link names none; null for none. */
    public static String getWebUrl() {
        return textOrNull("web_url");
    }

    /** The user agent of the web screen; null for the web view's own. */
    public static String getUserAgent() {
        return textOrNull("web_user_agent");
    }

    public static boolean useWideViewPort() {
        return flag("web_wide_view_port", true);
    }

    /** Whether the web screen keeps its pages for use offline. */
    public static boolean isWebCacheEnabled() {
        return flag("web_cache", true);
    }

    /** Whether PDFs open in Google's viewer on the web, else in an app of the device. */
    public static boolean useGooglePdfViewer() {
        return flag("google_pdf_viewer", false);
    }

    /** Whether the web screen's menu can open its page in the browser. */
    public static boolean showViewInBrowser() {
        return flag("view_in_browser", true);
    }

    /** Whether the app has its game. */
    public static boolean isGameEnabled() {
        return flag("game", true);
    }

    /** Whether the app has the game's screens. */
    public static boolean isGameModuleEnabled() {
        return flag("game_module", true);
    }

    /** Whether users who did not log in see the game's leaderboard. */
    public static boolean allowsGuests() {
        return flag("game_guests", false);
    }

    /** Whether the game's actions can be done by scanning their QR codes. */
    public static boolean isQrEnabled() {
        return flag("game_qr", true);
    }

    /** Whether codes are only scanned from the bar, with no floating menu. */
    public static boolean isManualOnly() {
        return flag("game_manual_only", false);
    }

    /** The kinds of the game's floating buttons ("scan", "manual"); null for both. */
    public static JSONArray getFabTypes() {
        return config().optJSONArray("game_fab_types");
    }

    /** The rules of the game (HTML), from the configuration or else the app's text. */
    public static String getGameRules() {
        return text("game_rules_text", Controller.getAppContext().getString(R.string.game_rules_text));
    }

    public static boolean isGameRulesEnabled() {
        return flag("game_rules", true);
    }

    /** Whether the game connects its players (stats, leaderboard). */
    public static boolean isConnectionsEnabled() {
        return flag("game_connections", true);
    }

    public static boolean isScoreVisible() {
        return flag("game_score", true);
    }

    public static boolean isRankVisible() {
        return flag("game_rank", true);
    }

    /** Whether the game counts every action, logged in or not, known or not, goal reached or not. */
    public static boolean isTestMode() {
        return flag("game_test_mode", false);
    }

    public static boolean isRateEnabled() {
        return flag("about_rate", true);
    }

    public static boolean isTellFriendEnabled() {
        return flag("about_tell_friend", true);
    }

    public static boolean isWebsiteEnabled() {
        return flag("about_website", true);
    }

    /** Whether the about screen's rows have icons. */
    public static boolean isIconsEnabled() {
        return flag("about_icons", true);
    }

    /** The rows of the about screen (a JSON array of {"type", "title", ...}); the default when none is set. */
    public static String getAboutLayout(String defaultLayout) {
        return text("about_layout", defaultLayout);
    }

    public static boolean isMapSearchEnabled() {
        return flag("map_search", false);
    }

    public static boolean isMapSearchOpenByDefault() {
        return flag("map_search_open", false);
    }

    /** Whether a new pin goes where the user is, else at the centre of the map. */
    public static boolean pinAtUserLocation() {
        return flag("map_pin_at_user_location", false);
    }

    /** Whether the map shows only the venues within what it shows. */
    public static boolean isBoundsEnabled() {
        return flag("map_bounds", true);
    }

    public static boolean isFilterLayoutHidden() {
        return flag("map_filter_hidden", false);
    }

    public static boolean isVenuesMenuEnabled() {
        return flag("map_venues_menu", true);
    }

    /** Whether the map's venue list opens its venues without their categories first. */
    public static boolean skipVenueCategories() {
        return flag("map_skip_venue_categories", false);
    }

    /** Whether the map's menu actions always show in the action bar. */
    public static boolean showActionsAlways() {
        return flag("map_actions_always", false);
    }

    /** What the maps add to a region's zoom level. */
    public static int getZoomOffset() {
        return config().optInt("map_zoom_offset", 0);
    }

    public static int getMinZoomOffset() {
        return config().optInt("map_min_zoom_offset", 0);
    }

    public static int getMaxZoomOffset() {
        return config().optInt("map_max_zoom_offset", 0);
    }

    /** The most venues that a map shows. */
    public static int getMaxMapVenues() {
        return config().optInt("map_max_venues", 200);
    }
}
