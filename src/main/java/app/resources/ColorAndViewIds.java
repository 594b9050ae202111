/*
 * Holds int constants for resource lookups: 115 literal numbers grouped under letter names, and 20
 * named fields copied from the app's generated R class that mix R.id view identifiers with R.color
 * entries. The class has no methods or state, so callers read the fields directly. The literals
 * are compile-time constants that Java inlines into each class that uses them, so a change here
 * reaches those classes only after they are recompiled. The letter names repeat those in
 * AppDrawables, so code that uses both must keep track of which class each name comes from.
 */
package app.resources;

import com.selbero.azimov.R;

/** Raw resource identifiers. */
public final class ColorAndViewIds {
	/** UPPER-CASE A-Z */
	public static final int upperA = 2131099836;
	/**
	 * Values here rise from 2131099836 to 2131099958, and upperA is exactly one above lowerZ
	 * (2131099835), so the lower and upper groups meet at that point with lower first.
	 */
	public static final int upperB = 2131099837;
	public static final int upperC = 2131099840;
	public static final int upperD = 2131099841;
	public static final int upperE = 2131099842;
	public static final int upperF = 2131099857;
	public static final int upperG = 2131099861;
	public static final int upperH = 2131099872;
	public static final int upperI = 2131099877;
	/**
	 * upperI (2131099877) to upperJ (2131099909) is a jump of 32, while other steps are as small
	 * as 1, so a neighbouring letter cannot be found by adding a fixed step.
	 */
	public static final int upperJ = 2131099909;
	public static final int upperK = 2131099921;
	public static final int upperL = 2131099923;
	public static final int upperM = 2131099927;
	public static final int upperN = 2131099928;
	public static final int upperO = 2131099929;
	public static final int upperP = 2131099930;
	public static final int upperQ = 2131099934;
	public static final int upperR = 2131099935;
	public static final int upperS = 2131099940;
	public static final int upperT = 2131099942;
	public static final int upperU = 2131099943;
	public static final int upperV = 2131099944;
	public static final int upperW = 2131099945;
	public static final int upperX = 2131099946;
	public static final int upperY = 2131099956;
	public static final int upperZ = 2131099958;
	/** UPPER-CASE A-Z */
	public static final int upperA0 = 2131100154;
	/**
	 * upperA0 (2131100154) is one above lowerZ0 (2131100153), the same join as lowerZ to upperA,
	 * and the group climbs to 2131100304.
	 */
	public static final int upperB0 = 2131100155;
	public static final int upperC0 = 2131100162;
	public static final int upperD0 = 2131100163;
	public static final int upperE0 = 2131100167;
	public static final int upperF0 = 2131100168;
	public static final int upperG0 = 2131100170;
	public static final int upperH0 = 2131100178;
	public static final int upperI0 = 2131100179;
	public static final int upperJ0 = 2131100180;
	public static final int upperK0 = 2131100181;
	public static final int upperL0 = 2131100232;
	public static final int upperM0 = 2131100233;
	public static final int upperN0 = 2131100234;
	public static final int upperO0 = 2131100245;
	public static final int upperP0 = 2131100248;
	public static final int upperQ0 = 2131100250;
	public static final int upperR0 = 2131100266;
	public static final int upperS0 = 2131100277;
	public static final int upperT0 = 2131100297;
	public static final int upperU0 = 2131100299;
	public static final int upperV0 = 2131100300;
	public static final int upperW0 = 2131100301;
	public static final int upperX0 = 2131100302;
	public static final int upperY0 = 2131100303;
	public static final int upperZ0 = 2131100304;
	
	/** Lower-case a-z */
	public static final int lowerA = 2131099675;
	/**
	 * lowerA holds 2131099675, the smallest value in the class, and the values rise from a to z,
	 * ending at 2131099835.
	 */
	public static final int lowerB = 2131099678;
	public static final int lowerC = 2131099685;
	public static final int lowerD = 2131099686;
	public static final int lowerE = 2131099687;
	public static final int lowerF = 2131099688;
	public static final int lowerG = 2131099705;
	public static final int lowerH = 2131099713;
	public static final int lowerI = 2131099715;
	public static final int lowerJ = 2131099720;
	public static final int lowerK = 2131099721;
	public static final int lowerL = 2131099722;
	public static final int lowerM = 2131099733;
	public static final int lowerN = 2131099734;
	public static final int lowerO = 2131099753;
	public static final int lowerP = 2131099775;
	public static final int lowerQ = 2131099777;
	public static final int lowerR = 2131099778;
	public static final int lowerS = 2131099784;
	public static final int lowerT = 2131099828;
	public static final int lowerU = 2131099829;
	public static final int lowerV = 2131099831;
	public static final int lowerW = 2131099832;
	public static final int lowerX = 2131099833;
	public static final int lowerY = 2131099834;
	public static final int lowerZ = 2131099835;
	/** Lower-case a-z */
	public static final int lowerA0 = 2131099962;
	/**
	 * lowerA0 (2131099962) is four above upperZ (2131099958), so ordered by value the groups run
	 * lower, upper, lower0, upper0, lower1, the same order as in AppDrawables.
	 */
	public static final int lowerB0 = 2131099963;
	public static final int lowerC0 = 2131099968;
	public static final int lowerD0 = 2131099975;
	public static final int lowerE0 = 2131100031;
	public static final int lowerF0 = 2131100033;
	public static final int lowerG0 = 2131100052;
	public static final int lowerH0 = 2131100053;
	public static final int lowerI0 = 2131100056;
	public static final int lowerJ0 = 2131100057;
	public static final int lowerK0 = 2131100058;
	public static final int lowerL0 = 2131100059;
	public static final int lowerM0 = 2131100060;
	public static final int lowerN0 = 2131100061;
	public static final int lowerO0 = 2131100062;
	public static final int lowerP0 = 2131100063;
	public static final int lowerQ0 = 2131100064;
	public static final int lowerR0 = 2131100119;
	public static final int lowerS0 = 2131100120;
	public static final int lowerT0 = 2131100121;
	public static final int lowerU0 = 2131100122;
	public static final int lowerV0 = 2131100127;
	public static final int lowerW0 = 2131100129;
	public static final int lowerX0 = 2131100130;
	public static final int lowerY0 = 2131100131;
	public static final int lowerZ0 = 2131100153;
	
	/** Lower-case a-k */
	public static final int lowerA1 = 2131100308;
	/**
	 * Only a to k exist here, eleven constants, with no lowerL1. All values in this class lie
	 * between 2131099675 and 2131100358, below the lowest value in AppDrawables
	 * (2131230806).
	 */
	public static final int lowerB1 = 2131100309;
	/**
	 * Code that walks the letters with suffix 1 must stop at k here, but at v in AppDrawables, so
	 * one letter loop cannot serve both classes; a reference to lowerL1 here fails to compile.
	 */
	public static final int lowerC1 = 2131100310;
	public static final int lowerD1 = 2131100336;
	public static final int lowerE1 = 2131100337;
	public static final int lowerF1 = 2131100338;
	public static final int lowerG1 = 2131100339;
	public static final int lowerH1 = 2131100340;
	public static final int lowerI1 = 2131100345;
	public static final int lowerJ1 = 2131100346;
	public static final int lowerK1 = 2131100358;

	// Names that the code reads, on the app's resources.
	public static final int tabStrip = R.id.tabStrip;
	/**
	 * tabStrip through emptyView and cameraPreview through graphicOverlay read R.id, and the rest
	 * read R.color, so this class supplies both view identifiers and colour identifiers; only the
	 * initializer shows which kind a field holds.
	 */
	public static final int viewPager = R.id.viewPager;
	public static final int adList = R.id.adList;
	public static final int emptyView = R.id.emptyView;
	public static final int menu_icon_tint = R.color.menu_icon_tint;
	/**
	 * menu_icon_tint and menuIconTint both read R.color.menu_icon_tint, so they always hold the
	 * same value; editing one initializer splits them.
	 */
	public static final int menuIconTint = R.color.menu_icon_tint;
	public static final int discoverBackground = R.color.discover_background;
	public static final int text_color = R.color.text_color;
	public static final int edit_text_color = R.color.edit_text_color;
	public static final int fabBackground = R.color.fab_background;
	public static final int fabRipple = R.color.fab_ripple;
	/**
	 * These four read R.id values, the same kind as tabStrip and viewPager, and sit among colour
	 * fields only by position in the class.
	 */
	public static final int cameraPreview = R.id.cameraPreview;
	public static final int noCameraHint = R.id.noCameraHint;
	public static final int torchSwitch = R.id.torchSwitch;
	public static final int graphicOverlay = R.id.graphicOverlay;
	/**
	 * buttonTextColor reads R.color.button_text and listDivider reads R.color.stream_list_divider,
	 * so these fields are found under names that differ from the resources they read.
	 */
	public static final int buttonTextColor = R.color.button_text;
	public static final int listDivider = R.color.stream_list_divider;
	public static final int composeIconColor = R.color.compose_icon_color;
	/**
	 * The two interstitial skip fields read separate colour resources, one for the background and
	 * one for the text, so changing one colour leaves the other as it was.
	 */
	public static final int interstitialSkipBackground = R.color.interstitial_skip_background;
	public static final int interstitialSkipTextColor = R.color.interstitial_skip_text_color;
}
