/*
 * Maps layout resource names to int constants so fragments and adapters inflate layouts through
 * one class, as NorteVelFragment does with fragmentNorteVel. Most entries copy an R.layout field,
 * so they follow the app's generated resources. Three ids are integer literals, and listLayout and
 * rowLayout alias two of them rather than reading R. Several constants share one resource under
 * different names, so changing what one name points to changes only that name, not its twins.
 */
package resourceids;

import com.selbero.azimov.R;

/**
 * Layout resource ids
 */
public final class LayoutIds {

    /**
     * The three literal ids keep their values when R is rebuilt; only listLayoutId and rowLayoutId
     * are reused below.
     */
    public static final int itemLayoutId = 2131493041;
    public static final int rowLayoutId = 2131493042;
    public static final int listLayoutId = 2131493278;

    // Names that the code reads, on the app's resources.
    public static final int emptyStateLayout = R.layout.empty_state_layout;
    public static final int emptyTextLayout = R.layout.empty_text_layout;
    public static final int fragment_empty_list = R.layout.fragment_empty_list;
    /**
     * Holds the same value as listLayoutId, so both names stay equal.
     */
    public static final int listLayout = listLayoutId;
    /**
     * Holds the same value as rowLayoutId.
     */
    public static final int rowLayout = rowLayoutId;
    /**
     * tabs and tabsLayout both read R.layout.tabs.
     */
    public static final int tabs = R.layout.tabs;
    public static final int adList = R.layout.ad_list;
    public static final int emptyViewLayout = R.layout.empty_view_layout;
    public static final int categoryListLayout = R.layout.category_list;
    public static final int discoverLayout = R.layout.discover;
    public static final int discoverRowLayout = R.layout.discover_row;
    public static final int locationToggleLayout = R.layout.location_toggle;
    public static final int option_row_layout = R.layout.option_row;
    /**
     * Reads option_footer, which sits next to option_row above.
     */
    public static final int footer_layout = R.layout.option_footer;
    public static final int alert_options_layout = R.layout.alert_options;
    public static final int pagerItem = R.layout.pager_item;
    /**
     * The name differs from the resource: appLinkRow inflates detail_row.
     */
    public static final int appLinkRow = R.layout.detail_row;
    public static final int name_edit_section = R.layout.name_edit_section;
    public static final int map_section = R.layout.map_section;
    public static final int tabsLayout = R.layout.tabs;
    /**
     * tabsFragment and mainTabsFragment both read R.layout.tabs_fragment.
     */
    public static final int tabsFragment = R.layout.tabs_fragment;
    public static final int rolesListFragment = R.layout.roles_list;
    public static final int favoriteHeaderLayout = R.layout.favorite_header;
    public static final int my_profile_fragment = R.layout.my_profile;
    public static final int mainTabsFragment = R.layout.tabs_fragment;
    public static final int fragmentAttendeeStream = R.layout.attendee_stream;
    public static final int qrCode = R.layout.qr_code;
    /**
     * Inflated by NorteVelFragment.onCreateView with attachToRoot false.
     */
    public static final int fragmentNorteVel = R.layout.fragment_norte_vel;
    public static final int barcodeScanner = R.layout.barcode_scanner;
    public static final int badgeScannerLayout = R.layout.badge_scanner;
    public static final int scanner_fragment = R.layout.scanner_fragment;
    public static final int scannerLayout = R.layout.scanner;
    public static final int beaconTestSection = R.layout.beacon_test_section;
    public static final int pollLayout = R.layout.poll_layout;
    public static final int emptyPollView = R.layout.empty_poll_view;
    /**
     * layoutFeedbackPager reads feedback_pager; the name and resource words are ordered
     * differently.
     */
    public static final int layoutFeedbackPager = R.layout.feedback_pager;
    public static final int hashtag_suggestion_item = R.layout.hashtag_suggestion_item;
    public static final int post_message_fragment = R.layout.post_message_fragment;
    public static final int messageLayout = R.layout.message_layout;
    public static final int messages = R.layout.messages;
    public static final int sendMessageLayout = R.layout.send_message;
    /**
     * emptyState and emptyStateLayout point at separate resources, empty_state and
     * empty_state_layout.
     */
    public static final int emptyState = R.layout.empty_state;
    public static final int sessionLiveStream = R.layout.session_live_stream;
    public static final int messageListFragment = R.layout.message_list_fragment;
    public static final int messageListItem = R.layout.message_list_item;
    public static final int pagerHostFragment = R.layout.pager_host_fragment;
    public static final int searchBar = R.layout.search_bar;
    public static final int searchResults = R.layout.search_results;
    public static final int searchLayout = R.layout.search_layout;
    public static final int fragment_map = R.layout.fragment_map;
    public static final int map_info_window = R.layout.map_info_window;
    public static final int videoLayout = R.layout.video_layout;
    public static final int fragmentVideo = R.layout.fragment_video;
    public static final int bannerLayout = R.layout.banner_layout;
    public static final int fragmentInterstitial = R.layout.fragment_interstitial;
    public static final int interstitialLayout = R.layout.interstitial_layout;
    public static final int fragment_web_view = R.layout.fragment_web_view;
    public static final int gameFragment = R.layout.game_fragment;
    public static final int profileStats = R.layout.profile_stats;
    public static final int gameTab = R.layout.game_tab;
    /**
     * Names mix camelCase and snake_case, so callers must use each one exactly as written.
     */
    public static final int fragment_event_list = R.layout.fragment_event_list;
}
