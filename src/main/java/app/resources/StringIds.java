package app.resources;

import com.selbero.azimov.R;

/**
 * The app's string resources, under the names that the code reads.
 */
public final class StringIds {
    public static final int app_scheme = R.string.app_scheme;
    public static final int emptyDefault = R.string.emptyDefault;
    public static final int emptyLoginTitle = R.string.emptyLoginTitle;
    public static final int emptyNoAccessButton = R.string.emptyNoAccessButton;
    public static final int emptyNoAccessTitle = R.string.emptyNoAccessTitle;
    public static final int emptyOptOutAction = R.string.emptyOptOutAction;
    public static final int emptyOptOutButton = R.string.emptyOptOutButton;
    public static final int emptyOptOutTitle = R.string.emptyOptOutTitle;
    public static final int emptyStreamTitle = R.string.emptyStreamTitle;
    public static final int empty_list_action = R.string.empty_list_action;
    public static final int empty_list_subtitle = R.string.empty_list_subtitle;
    public static final int empty_list_title = R.string.empty_list_title;
    public static final int loginButton = R.string.login;

    // Names that the code reads, on the app's resources.
    public static final int displayLessThanMinute = R.string.displayLessThanMinute;
    public static final int audibleLessThanMinute = R.string.audibleLessThanMinute;
    public static final int displayGreaterThanYear = R.string.displayGreaterThanYear;
    public static final int audibleGreaterThanYear = R.string.audibleGreaterThanYear;
    public static final int emptyListTitle = R.string.empty_list_title;
    public static final int emptyListSubtitle = R.string.empty_list_subtitle;
    public static final int allSessionsTitle = R.string.all_sessions;
    public static final int allTitle = R.string.all_items;
    public static final int emptyMessage = R.string.empty_categories;
    public static final int filterPrefix = R.string.filter_prefix;
    public static final int noVenueTitle = R.string.all_venues;
    public static final int defaultCategoryName = R.string.default_category;
    public static final int searchingLabel = R.string.searching;
    public static final int fixedRatioOne = R.string.fixed_ratio_one;
    public static final int fixedRatioTwo = R.string.fixed_ratio_two;
    public static final int locationPartialMessage = R.string.location_partial;
    public static final int locationRationale = R.string.location_rationale;
    public static final int locationRationaleBackground = R.string.location_rationale_background;
    public static final int title_alert_options = R.string.title_alert_options;
    public static final int label_header = R.string.reminder_header;
    public static final int label_title = R.string.reminder_off;
    public static final int label_second_option = R.string.reminder_on;
    public static final int message_event_link = R.string.reminder_link;
    public static final int label_close = R.string.close;
    public static final int emptyAllFavorites = R.string.empty_all_favorites;
    public static final int emptyCategoryFavorites = R.string.empty_category_favorites;
    public static final int emptyExternalAction = R.string.empty_external_action;
    public static final int emptyStreamAction = R.string.empty_stream_action;
    public static final int badge_hint_message = R.string.badge_hint_message;
    public static final int exportFavoritesTitle = R.string.export_favorites_title;
    public static final int exportConfirm = R.string.export_confirm;
    public static final int exportCancel = R.string.export_cancel;
    public static final int logoutMessage = R.string.logout_wait;
    public static final int exportFavorites = R.string.export_favorites;
    public static final int exportNotes = R.string.export_notes;
    public static final int logout = R.string.logout;
    public static final int sync = R.string.sync;
    public static final int lastSynced = R.string.last_synced;
    public static final int streamLoginTitle = R.string.stream_login_title;
    public static final int streamLoginSubtitle = R.string.stream_login_subtitle;
    public static final int streamDownloadTitle = R.string.stream_download_title;
    public static final int streamDownloadSubtitle = R.string.stream_download_subtitle;
    public static final int streamDownloadButton = R.string.stream_download_button;
    public static final int streamEmptyTitle = R.string.stream_empty_title;
    public static final int streamUnavailableTitle = R.string.stream_unavailable_title;
    public static final int streamUnavailableSubtitle = R.string.stream_unavailable_subtitle;
    public static final int close = R.string.close;
    public static final int loginSuccess = R.string.login_success;
    public static final int norteVelTitle = R.string.attendee_login;
    public static final int detectorUnavailable = R.string.detector_unavailable;
    public static final int cameraPermissionRationale = R.string.camera_permission_rationale;
    public static final int ok = R.string.ok;
    public static final int debug_deep_link = R.string.debug_deep_link;
    public static final int staffLabelOne = R.string.staff_label_one;
    public static final int staffLabelTwo = R.string.staff_label_two;
    public static final int staffLabelThree = R.string.staff_label_three;
    public static final int staffLabelFour = R.string.staff_label_four;
    public static final int attendeeLabelOne = R.string.attendee_label_one;
    public static final int attendeeLabelTwo = R.string.attendee_label_two;
    public static final int attendeeLabelThree = R.string.attendee_label_three;
    public static final int attendeeLabelFour = R.string.attendee_label_four;
    public static final int sectionTitle = R.string.settings_section_title;
    public static final int clearCacheTitle = R.string.clear_cache_title;
    public static final int clearCacheMessage = R.string.clear_cache_message;
    public static final int errorToast = R.string.error_toast;
}
