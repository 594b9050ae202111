/*
 * Maps each piece of screen text to a configuration key and a fallback, and reads both again on
 * every call with nothing cached. Most getters go through text(), which reads a string resource
 * through the app context and hands it to AppConfig.text as the default, so a configured value
 * wins whenever AppConfig has the key. A few getters take their fallback from the caller or from a
 * literal instead. One resolves a layout resource by a configured name, one formats a rank into
 * its label, and one hands off to SyncUserStore for the user's key.
 */
package app.config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

import app.services.SyncUserStore;

/**
 * The texts that screens show for their states and actions: each one from the app's
 * configuration (app_config.json, under its key) or else from the app's strings.
 */
public final class NavigationConfig {

    /**
     * Private, so the class stays a holder of static getters and is never instantiated.
     */
    private NavigationConfig() {
    }

    /**
     * Shared by the resource-backed getters. defaultText is a string resource id, resolved through
     * Controller's app context before AppConfig is asked, so that context must already exist even
     * when configuration has the key.
     */
    static String text(String key, int defaultText) {
        // The resource string is looked up on every call, even when it goes unused because the key
        // is configured.
        return AppConfig.text(key, Controller.getAppContext().getString(defaultText));
    }

    /**
     * The empty-list texts come as a title and a subtitle under separate keys, so configuration
     * can replace one and keep the resource for the other.
     */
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

    /**
     * With no event_name entry, the app's own name stands in.
     */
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

    /**
     * Unlike text(), this takes its fallback from the caller, so no resource is read and the
     * result is defaultTitle itself when all_events_title is not configured.
     */
    public static String getEmptyEventTitle(String defaultTitle) {
        return AppConfig.text("all_events_title", defaultTitle);
    }

    /**
     * Same pattern as getEmptyEventTitle, under all_entries_title, with the caller's title as the
     * fallback.
     */
    public static String resolveTitle(String defaultTitle) {
        return AppConfig.text("all_entries_title", defaultTitle);
    }

    public static String getMapTitle() {
        return text("map_title", R.string.map);
    }

    /**
     * Shares map_title with getMapTitle, so the menu entry and the map screen always show the same
     * text.
     */
    public static String getMapMenuTitle() {
        return getMapTitle();
    }

    /** The layout of the rows of index entries: the app's layout of the configured name, or the row layout. */
    public static int getEntityLayout() {
        android.content.Context context = Controller.getAppContext();
        // textOrNull lets a missing key be told apart from a configured one; a null name skips the
        // resource lookup.
        String name = AppConfig.textOrNull("entity_layout");
        // getIdentifier gives 0 for a name with no layout resource in this package, so a
        // configured name that matches nothing ends the same as no name.
        int layout = name == null ? 0 : context.getResources().getIdentifier(name, "layout", context.getPackageName());
        // Zero from either case selects row_layout. For example, with no entity_layout entry the
        // name is null, layout is 0, and the result is R.layout.row_layout.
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

    /**
     * The write and read rationales fall back to the same calendar_rationale resource but have
     * separate keys, so configuration may word them differently.
     */
    public static String writeCalendarRationale() {
        return text("write_calendar_rationale", R.string.calendar_rationale);
    }

    public static String readCalendarRationale() {
        return text("read_calendar_rationale", R.string.calendar_rationale);
    }

    /**
     * The favorite texts cover three states of an item: favorited, not favorited, and not
     * favoritable. Each state has its own key and resource.
     */
    public static String getFavoritedLabel() {
        return text("favorited_label", R.string.favorited_label);
    }

    public static String getUnfavoritedLabel() {
        return text("unfavorited_label", R.string.unfavorited_label);
    }

    public static String getUnfavoritableLabel() {
        return text("unfavoritable_label", R.string.unfavoritable_label);
    }

    /**
     * Only the favorited and unfavorited states have subtitles; the unfavoritable state has a
     * label alone.
     */
    public static String getFavoritedSubtitle() {
        return text("favorited_subtitle", R.string.favorited_subtitle);
    }

    public static String getUnfavoritedSubtitle() {
        return text("unfavorited_subtitle", R.string.unfavorited_subtitle);
    }

    public static String getActionLabel() {
        return text("favorite_action_label", R.string.favorite_action_label);
    }

    /**
     * The session action and its secondary label are keyed apart from the general favorite action
     * label above.
     */
    public static String getSessionActionLabel() {
        return text("session_action_label", R.string.session_action_label);
    }

    public static String getSessionSecondaryLabel() {
        return text("session_secondary_label", R.string.session_secondary_label);
    }

    /**
     * The event_* getters mirror the favorite texts above for events and add a pending label, each
     * falling back to its own event_* resource.
     */
    public static String getEventActionLabel() {
        return text("event_action_label", R.string.event_action_label);
    }

    public static String getEventFavoritedLabel() {
        return text("event_favorited_label", R.string.event_favorited_label);
    }

    public static String getEventPendingLabel() {
        return text("event_pending_label", R.string.event_pending_label);
    }

    public static String getEventUnfavoritedLabel() {
        return text("event_unfavorited_label", R.string.event_unfavorited_label);
    }

    public static String getEventUnfavoritableLabel() {
        return text("event_unfavoritable_label", R.string.event_unfavoritable_label);
    }

    public static String getEventFavoritedSubtitle() {
        return text("event_favorited_subtitle", R.string.event_favorited_subtitle);
    }

    public static String getEventUnfavoritedSubtitle() {
        return text("event_unfavorited_subtitle", R.string.event_unfavorited_subtitle);
    }

    public static String getEventSecondaryLabel() {
        return text("event_secondary_label", R.string.event_secondary_label);
    }

    public static String getRankSubtitle() {
        return text("rank_subtitle", R.string.rank_subtitle);
    }

    /**
     * The voting texts are a title, the vote and unvote action labels, and the subtitles shown
     * before and after voting.
     */
    public static String getVotingTitle() {
        return text("voting_title", R.string.voting_title);
    }

    public static String getVoteLabel() {
        return text("vote_label", R.string.vote_label);
    }

    public static String getUnvoteLabel() {
        return text("unvote_label", R.string.unvote_label);
    }

    public static String getVoteSubtitle() {
        return text("vote_subtitle", R.string.vote_subtitle);
    }

    public static String getVotedSubtitle() {
        return text("voted_subtitle", R.string.voted_subtitle);
    }

    /** The label of the user's points in the game's stats. */
    public static String getRankLabel() {
        // Though it shares its name with getRankLabel(Integer), this overload takes no argument
        // and reads stats_score_label rather than rank_label.
        return text("stats_score_label", R.string.stats_score_label);
    }

    /** The route of the screen that tells why the leaderboard lists the user. */
    public static String getLeaderboardInfoRoute() {
        // The fallback is the literal route /settings, not a resource, so no app context is read
        // here.
        return AppConfig.text("leaderboard_info_route", "/settings");
    }

    /** The label of a favorite's rank: "Rank 2". */
    public static String getRankLabel(Integer rank) {
        // The resolved text serves as the format string, so a configured rank_label must be a
        // valid format with a placeholder for the rank. String.format drops the rank when no
        // placeholder takes it, and a null rank prints as null.
        return String.format(text("rank_label", R.string.rank_label), rank);
    }

    /** The id of the user logged in; the device's user when nobody is. */
    public static String getUserId() {
        // Not configurable text; the value comes straight from SyncUserStore, the same source as
        // UserSession.getUserId.
        return SyncUserStore.getCurrentUserKey();
    }

    /**
     * The attendees screen has a title and a separate section header, each with its own key.
     */
    public static String getAttendeesTitle() {
        return text("attendees_title", R.string.attendees);
    }

    public static String getAttendeesHeader() {
        return text("attendees_header", R.string.attendees_header);
    }

    /**
     * These section headers for entities and venues are keyed apart from the search labels and the
     * venues title further down.
     */
    public static String getEntitiesHeader() {
        return text("entities_header", R.string.entities_header);
    }

    public static String getVenuesHeader() {
        return text("venues_header", R.string.venues_header);
    }

    /**
     * The empty texts of the notes list, keyed under notes_* rather than the general empty_view_*
     * keys.
     */
    public static String getEmptyTitleText() {
        return text("notes_empty_title", R.string.notes_empty_title);
    }

    public static String getEmptySubtitleText() {
        return text("notes_empty_subtitle", R.string.notes_empty_subtitle);
    }

    public static String getHelpLabel() {
        return text("help_label", R.string.help);
    }

    public static String getLinkTitle() {
        return text("support_link_title", R.string.support_link_title);
    }

    /**
     * Four directory empty-state titles, one per key, all share the single subtitle of
     * getEmptySubtitle.
     */
    public static String getLoginEmptyTitle() {
        return text("directory_login_title", R.string.directory_login_title);
    }

    public static String getExternalEmptyTitle() {
        return text("directory_external_title", R.string.directory_external_title);
    }

    public static String getAttendeeListEmptyTitle() {
        return text("directory_off_title", R.string.directory_off_title);
    }

    public static String getStreamEmptyTitle() {
        return text("directory_stream_title", R.string.directory_stream_title);
    }

    public static String getEmptySubtitle() {
        return text("directory_subtitle", R.string.directory_subtitle);
    }

    /**
     * The QR code title and the login title and message are keyed separately from the
     * login-required texts near the top.
     */
    public static String getQrCodeTitle() {
        return text("qr_code_title", R.string.qr_code_title);
    }

    public static String getLoginTitle() {
        return text("login_title", R.string.login_title);
    }

    public static String getLoginMessage() {
        return text("login_message", R.string.login_message);
    }

    public static String getBadgeScannerText() {
        return text("badge_scanner_text", R.string.badge_scanner_text);
    }

    /**
     * The settings section texts: sync, features and preferences, plus a label description and an
     * attendance section title.
     */
    public static String syncSectionTitle() {
        return text("sync_section_title", R.string.sync_section_title);
    }

    public static String syncSectionSubtitle() {
        return text("sync_section_subtitle", R.string.sync_section_subtitle);
    }

    public static String featureSectionTitle() {
        return text("feature_section_title", R.string.feature_section_title);
    }

    public static String featureSectionSubtitle() {
        return text("feature_section_subtitle", R.string.feature_section_subtitle);
    }

    public static String preferencesSectionTitle() {
        return text("preferences_section_title", R.string.preferences_section_title);
    }

    public static String labelDescription() {
        return text("label_description", R.string.label_description);
    }

    public static String attendanceSectionTitle() {
        return text("attendance_section_title", R.string.attendance_section_title);
    }

    /**
     * Each media, analytics, background and location toggle has a title and a subtitle.
     * Notifications and mobile data have only a title, and auto sync has both.
     */
    public static String photoToggleTitle() {
        return text("photo_toggle_title", R.string.photo_toggle_title);
    }

    public static String photoToggleSubtitle() {
        return text("photo_toggle_subtitle", R.string.photo_toggle_subtitle);
    }

    public static String videoToggleTitle() {
        return text("video_toggle_title", R.string.video_toggle_title);
    }

    public static String videoToggleSubtitle() {
        return text("video_toggle_subtitle", R.string.video_toggle_subtitle);
    }

    public static String analyticsToggleTitle() {
        return text("analytics_toggle_title", R.string.analytics_toggle_title);
    }

    public static String analyticsToggleSubtitle() {
        return text("analytics_toggle_subtitle", R.string.analytics_toggle_subtitle);
    }

    public static String backgroundToggleTitle() {
        return text("background_toggle_title", R.string.background_toggle_title);
    }

    public static String backgroundToggleSubtitle() {
        return text("background_toggle_subtitle", R.string.background_toggle_subtitle);
    }

    public static String locationToggleTitle() {
        return text("location_toggle_title", R.string.location_toggle_title);
    }

    public static String locationToggleSubtitle() {
        return text("location_toggle_subtitle", R.string.location_toggle_subtitle);
    }

    /**
     * The in-person and at-home titles each fall back to a resource of the same name.
     */
    public static String inPersonTitle() {
        return text("in_person_title", R.string.in_person_title);
    }

    public static String atHomeTitle() {
        return text("at_home_title", R.string.at_home_title);
    }

    public static String notificationsToggleTitle() {
        return text("notifications_toggle_title", R.string.notifications_toggle_title);
    }

    public static String mobileDataToggleTitle() {
        return text("mobile_data_toggle_title", R.string.mobile_data_toggle_title);
    }

    public static String autoSyncToggleTitle() {
        return text("auto_sync_toggle_title", R.string.auto_sync_toggle_title);
    }

    public static String autoSyncToggleSubtitle() {
        return text("auto_sync_toggle_subtitle", R.string.auto_sync_toggle_subtitle);
    }

    /**
     * The disabling messages pair with the video, photo and auto-sync toggles, one key each.
     */
    public static String videoDisablingMessage() {
        return text("video_disabling_message", R.string.video_disabling_message);
    }

    public static String photoDisablingMessage() {
        return text("photo_disabling_message", R.string.photo_disabling_message);
    }

    public static String autoSyncDisablingMessage() {
        return text("auto_sync_disabling_message", R.string.auto_sync_disabling_message);
    }

    /**
     * The feedback screen's title and the titles of its pending and completed tabs.
     */
    public static String getFeedbackTitle() {
        return text("feedback_title", R.string.feedback_title);
    }

    public static String getPendingTabTitle() {
        return text("feedback_pending_tab", R.string.feedback_pending_tab);
    }

    public static String getCompletedTabTitle() {
        return text("feedback_completed_tab", R.string.feedback_completed_tab);
    }

    public static String getSendButtonText() {
        return text("send_button_text", R.string.send_button);
    }

    /**
     * The two stream messages are keyed apart, so configuration can tell not connected from not
     * started.
     */
    public static String getNotConnectedMessage() {
        return text("stream_not_connected", R.string.stream_not_connected);
    }

    public static String getNotStartedMessage() {
        return text("stream_not_started", R.string.stream_not_started);
    }

    /**
     * The search hint and the labels of its four result groups: sessions, entities, venues and
     * attendees.
     */
    public static String getSearchHint() {
        return text("search_hint", R.string.search_hint);
    }

    public static String getSessionsLabel() {
        return text("search_sessions_label", R.string.search_sessions_label);
    }

    public static String getEntitiesLabel() {
        return text("search_entities_label", R.string.search_entities_label);
    }

    public static String getVenuesLabel() {
        return text("search_venues_label", R.string.search_venues_label);
    }

    public static String getAttendeesLabel() {
        return text("search_attendees_label", R.string.search_attendees_label);
    }

    /**
     * Each search empty state has its own title resource, but the event, entity, venue and
     * attendee messages all fall back to the one search_empty_message resource under separate
     * keys.
     */
    public static String getEventEmptyTitle() {
        return text("search_event_empty_title", R.string.search_event_empty_title);
    }

    public static String getEventEmptyMessage() {
        return text("search_event_empty_message", R.string.search_empty_message);
    }

    public static String getEntityEmptyTitle() {
        return text("search_entity_empty_title", R.string.search_entity_empty_title);
    }

    public static String getEntityEmptyMessage() {
        return text("search_entity_empty_message", R.string.search_empty_message);
    }

    public static String getVenueEmptyTitle() {
        return text("search_venue_empty_title", R.string.search_venue_empty_title);
    }

    public static String getVenueEmptyMessage() {
        return text("search_venue_empty_message", R.string.search_empty_message);
    }

    public static String getAttendeeEmptyTitle() {
        return text("search_attendee_empty_title", R.string.search_attendee_empty_title);
    }

    public static String getAttendeeEmptyMessage() {
        return text("search_attendee_empty_message", R.string.search_empty_message);
    }

    public static String getLocationUnavailableMessage() {
        return text("location_unavailable", R.string.location_unavailable);
    }

    public static String getOfflineMessage() {
        return text("offline_message", R.string.offline_message);
    }

    /**
     * The venue and name progress labels, then the venues title and the name used for a venue
     * without one.
     */
    public static String getVenueProgressLabel() {
        return text("venue_progress_label", R.string.venue_progress_label);
    }

    public static String getNameProgressLabel() {
        return text("name_progress_label", R.string.name_progress_label);
    }

    public static String getVenuesTitle() {
        return text("venues_title", R.string.venues_title);
    }

    public static String getVenueFallbackName() {
        return text("venue_fallback_name", R.string.venue_fallback_name);
    }
    /**
     * Like the other resource-backed getters, this falls back to its resource when
     * interstitial_skip_text is not configured.
     */
    public static String getSkipText() {
        return text("interstitial_skip_text", R.string.interstitial_skip_text);
    }
}
