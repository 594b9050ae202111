/*
 * Collects view ids as int constants for findViewById lookups. Two ids are integer literals, one
 * comes from the floating action button library's R, and the rest read the app's R.id.
 */
package resourceids;

import com.selbero.azimov.R;

/**
 * Resource ids
 */
public final class ViewIds {

    /**
     * Given as a literal rather than read from R.id.
     */
    public static final int emptyViewId = 2131099861;

    public static final int loginTitleId = 2131100181;
    public static final int text = R.id.text;
    public static final int check_icon = R.id.check_icon;
    public static final int header = R.id.header;
    public static final int container = R.id.container;
    public static final int close_button = R.id.close_button;
    public static final int fabMenu = R.id.fabMenu;
    /**
     * Read from the floating action button library's R, not the app's.
     */
    public static final int fabExpandMenuButton = com.getbase.floatingactionbutton.R.id.fab_expand_menu_button;
    public static final int fabScan = R.id.fabScan;
    public static final int fabManual = R.id.fabManual;
    public static final int bottomBar = R.id.bottomBar;
    public static final int errorMessage = R.id.errorMessage;
    public static final int profileStatsContainer = R.id.profileStatsContainer;
}
