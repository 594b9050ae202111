/*
 * Names the app's color resource ids for the code that reads them. Several names point to the same
 * resource.
 */
package app.resources;

import com.selbero.azimov.R;

/**
 * The app's color resources, under the names that the code reads.
 */
public final class ColorIds {
    public static final int navigationBar = R.color.navigation_bar;
    public static final int pagerTabText = R.color.pager_tab_text;
    public static final int hashtag_color = R.color.hashtag_color;
    public static final int fab_background = R.color.fab_background;
    public static final int fab_ripple = R.color.fab_ripple;
    public static final int iconTint = R.color.icon_tint;
    public static final int menuIconTint = R.color.menu_icon_tint;
    public static final int mapSubtitleText = R.color.map_subtitle_text;
    public static final int mapFilterText = R.color.map_filter_text;
    public static final int interstitialSkipBackground = R.color.interstitial_skip_background;
    /**
     * This name drops the resource's "_color" ending.
     */
    public static final int interstitialSkipText = R.color.interstitial_skip_text_color;
    /**
     * fabColorNormal and fab_background hold the same id, and fabColorPressed and fab_ripple hold
     * the same id, so a change to either resource changes both names.
     */
    public static final int fabColorNormal = R.color.fab_background;
    public static final int fabColorPressed = R.color.fab_ripple;
}
