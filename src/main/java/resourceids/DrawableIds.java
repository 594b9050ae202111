/*
 * Collects drawable resource ids as int constants so that other code names icons and images
 * through this class. Every constant except iconId copies a field of the app's R.drawable, so its
 * value follows the resources; iconId is the only one given as an integer literal. Several names
 * do not match their resource: menuIcon reads ic_refresh and favoriteRankNone reads
 * ic_favorite_off, so look up the right-hand side before reusing a name.
 */
package resourceids;

import com.selbero.azimov.R;

/**
 * Drawable resource ids
 */
public final class DrawableIds {

    /**
     * Given as a literal, so its value stays fixed when R is rebuilt.
     */
    public static final int iconId = 2131231322;

    // Names that the code reads, on the app's resources.
    public static final int emptyPicture = R.drawable.empty_picture;
    public static final int allIcon = R.drawable.ic_all;
    public static final int locationEmpty = R.drawable.ic_location;
    public static final int ic_check = R.drawable.ic_check;
    public static final int ic_check_default = R.drawable.ic_check_default;
    public static final int favoriteRankOne = R.drawable.ic_rank_one;
    public static final int favoriteRankTwo = R.drawable.ic_rank_two;
    public static final int favoriteRankThree = R.drawable.ic_rank_three;
    /**
     * The no-rank favourite state shares the switched-off favourite drawable.
     */
    public static final int favoriteRankNone = R.drawable.ic_favorite_off;
    public static final int votedIcon = R.drawable.ic_voted;
    public static final int voteIcon = R.drawable.ic_vote;
    public static final int directionsIcon = R.drawable.ic_directions;
    public static final int shareIcon = R.drawable.ic_share;
    public static final int emptyPollsIcon = R.drawable.empty_polls_icon;
    public static final int deleteIcon = R.drawable.ic_delete;
    /**
     * Despite its name, this reads the refresh drawable.
     */
    public static final int menuIcon = R.drawable.ic_refresh;
    public static final int filterIcon = R.drawable.ic_filter;
    public static final int settingsIcon = R.drawable.ic_settings;
    public static final int linkIcon = R.drawable.ic_link;
    public static final int aboutHeader = R.drawable.about_header;
    public static final int scanIcon = R.drawable.ic_scan;
    public static final int avatarPlaceholder = R.drawable.avatar_placeholder;
    /**
     * The rankFirst to rankTopTen group uses resources separate from the favoriteRank icons above.
     */
    public static final int rankFirst = R.drawable.rank_first;
    public static final int rankSecond = R.drawable.rank_second;
    public static final int rankThird = R.drawable.rank_third;
    public static final int rankTopTen = R.drawable.rank_top_ten;
}
