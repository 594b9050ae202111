/*
 * Holds int constants for resource lookups, in two kinds: 126 literal numbers grouped under letter
 * names, and 15 named fields copied from the app's generated R.drawable class. The class has no
 * methods and no mutable state, so callers read the fields directly. The literals are compile-time
 * constants, so Java inlines them into each class that uses them, and a changed value reaches
 * those classes only when they are recompiled. The R-backed fields instead take their values from
 * R.drawable when this class is built.
 */
package app.resources;

import com.selbero.azimov.R;

/** Raw resource identifiers. */
public final class AppDrawables {
	/** UPPER-CASE A-Z */
	public static final int upperA = 2131230933;
	/**
	 * Values in this group rise from upperA to upperZ (2131230933 to 2131231001) but skip numbers,
	 * with steps of 1 to 9 between neighbours, so a letter cannot be reached by adding an offset
	 * to upperA: upperA plus 2 is 2131230935, which matches no constant here.
	 */
	public static final int upperB = 2131230937;
	public static final int upperC = 2131230939;
	public static final int upperD = 2131230940;
	public static final int upperE = 2131230941;
	public static final int upperF = 2131230942;
	public static final int upperG = 2131230943;
	public static final int upperH = 2131230947;
	public static final int upperI = 2131230948;
	public static final int upperJ = 2131230949;
	public static final int upperK = 2131230950;
	public static final int upperL = 2131230953;
	public static final int upperM = 2131230961;
	public static final int upperN = 2131230963;
	public static final int upperO = 2131230964;
	public static final int upperP = 2131230971;
	public static final int upperQ = 2131230972;
	public static final int upperR = 2131230981;
	public static final int upperS = 2131230983;
	public static final int upperT = 2131230984;
	public static final int upperU = 2131230987;
	public static final int upperV = 2131230989;
	public static final int upperW = 2131230990;
	public static final int upperX = 2131230993;
	public static final int upperY = 2131230995;
	public static final int upperZ = 2131231001;
	/** UPPER-CASE A-Z */
	public static final int upperA0 = 2131231093;
	/**
	 * The same simple names exist in ColorAndViewIds with other values; upperA there is
	 * 2131099836. Qualify with the class name, since static-importing both classes makes an
	 * unqualified use ambiguous and fails to compile.
	 */
	public static final int upperB0 = 2131231094;
	/**
	 * This group runs from 2131231093 to 2131231284, above every unsuffixed upper value and every
	 * lower0 value, so a suffix-0 upper name never holds the same number as any other group here.
	 */
	public static final int upperC0 = 2131231096;
	public static final int upperD0 = 2131231097;
	public static final int upperE0 = 2131231101;
	public static final int upperF0 = 2131231110;
	public static final int upperG0 = 2131231112;
	public static final int upperH0 = 2131231113;
	public static final int upperI0 = 2131231116;
	public static final int upperJ0 = 2131231120;
	public static final int upperK0 = 2131231140;
	public static final int upperL0 = 2131231141;
	public static final int upperM0 = 2131231144;
	public static final int upperN0 = 2131231147;
	public static final int upperO0 = 2131231151;
	public static final int upperP0 = 2131231164;
	public static final int upperQ0 = 2131231165;
	public static final int upperR0 = 2131231166;
	public static final int upperS0 = 2131231181;
	public static final int upperT0 = 2131231207;
	public static final int upperU0 = 2131231264;
	public static final int upperV0 = 2131231273;
	public static final int upperW0 = 2131231280;
	public static final int upperX0 = 2131231282;
	public static final int upperY0 = 2131231283;
	public static final int upperZ0 = 2131231284;
	
	/** Lower-case a-z */
	public static final int lowerA = 2131230806;
	/**
	 * These run from 2131230806 to 2131230924, the smallest values in the class, and all lie below
	 * upperA, so ordering by value puts the groups as lower, upper, lower0, upper0, lower1.
	 */
	public static final int lowerB = 2131230807;
	public static final int lowerC = 2131230809;
	public static final int lowerD = 2131230813;
	public static final int lowerE = 2131230815;
	public static final int lowerF = 2131230825;
	public static final int lowerG = 2131230833;
	public static final int lowerH = 2131230836;
	public static final int lowerI = 2131230841;
	public static final int lowerJ = 2131230846;
	public static final int lowerK = 2131230847;
	public static final int lowerL = 2131230848;
	public static final int lowerM = 2131230849;
	public static final int lowerN = 2131230850;
	public static final int lowerO = 2131230855;
	public static final int lowerP = 2131230865;
	public static final int lowerQ = 2131230869;
	public static final int lowerR = 2131230870;
	public static final int lowerS = 2131230871;
	public static final int lowerT = 2131230896;
	public static final int lowerU = 2131230912;
	public static final int lowerV = 2131230915;
	public static final int lowerW = 2131230916;
	public static final int lowerX = 2131230917;
	public static final int lowerY = 2131230919;
	public static final int lowerZ = 2131230924;
	/** Lower-case a-z */
	public static final int lowerA0 = 2131231002;
	/**
	 * lowerA0 (2131231002) is one above upperZ (2131231001), and lowerZ0 (2131231089) stays below
	 * upperA0 (2131231093), so this group sits wholly between the upper and upper0 groups.
	 */
	public static final int lowerB0 = 2131231005;
	public static final int lowerC0 = 2131231007;
	public static final int lowerD0 = 2131231008;
	public static final int lowerE0 = 2131231012;
	public static final int lowerF0 = 2131231013;
	public static final int lowerG0 = 2131231014;
	public static final int lowerH0 = 2131231015;
	public static final int lowerI0 = 2131231016;
	public static final int lowerJ0 = 2131231017;
	public static final int lowerK0 = 2131231019;
	public static final int lowerL0 = 2131231020;
	public static final int lowerM0 = 2131231027;
	public static final int lowerN0 = 2131231037;
	public static final int lowerO0 = 2131231048;
	public static final int lowerP0 = 2131231052;
	public static final int lowerQ0 = 2131231053;
	public static final int lowerR0 = 2131231066;
	public static final int lowerS0 = 2131231067;
	public static final int lowerT0 = 2131231069;
	public static final int lowerU0 = 2131231073;
	public static final int lowerV0 = 2131231074;
	public static final int lowerW0 = 2131231078;
	public static final int lowerX0 = 2131231079;
	public static final int lowerY0 = 2131231082;
	public static final int lowerZ0 = 2131231089;
	
	/** Lower-case a-v */
	public static final int lowerA1 = 2131231285;
	/**
	 * Only a to v exist here, twenty-two constants, with no lowerW1. lowerA1 (2131231285) directly
	 * follows upperZ0 (2131231284). All values in this class lie between 2131230806 and
	 * 2131231421, above the highest ColorAndViewIds value (2131100358).
	 */
	public static final int lowerB1 = 2131231287;
	/**
	 * Code that walks the letters with suffix 1 must stop at v, since a reference to lowerW1 or
	 * later does not compile; the steps here also vary widely, from 1 (lowerK1 to lowerL1) to 36
	 * (lowerS1 to lowerT1).
	 */
	public static final int lowerC1 = 2131231289;
	public static final int lowerD1 = 2131231291;
	public static final int lowerE1 = 2131231294;
	public static final int lowerF1 = 2131231295;
	public static final int lowerG1 = 2131231314;
	public static final int lowerH1 = 2131231322;
	public static final int lowerI1 = 2131231336;
	public static final int lowerJ1 = 2131231338;
	public static final int lowerK1 = 2131231351;
	public static final int lowerL1 = 2131231352;
	public static final int lowerM1 = 2131231353;
	public static final int lowerN1 = 2131231354;
	public static final int lowerO1 = 2131231355;
	public static final int lowerP1 = 2131231364;
	public static final int lowerQ1 = 2131231365;
	public static final int lowerR1 = 2131231366;
	public static final int lowerS1 = 2131231375;
	public static final int lowerT1 = 2131231411;
	public static final int lowerU1 = 2131231412;
	public static final int lowerV1 = 2131231421;

	// Names that the code reads, on the app's resources.
	public static final int emptyViewIcon = R.drawable.empty_view_icon;
	/**
	 * ic_empty_list, emptyListIcon and empty_list_image all read R.drawable.ic_empty_list, and
	 * map_icon and mapIcon both read R.drawable.ic_map, so each set always holds one value;
	 * editing one alias's initializer changes that alias alone.
	 */
	public static final int ic_empty_list = R.drawable.ic_empty_list;
	public static final int emptyListIcon = R.drawable.ic_empty_list;
	public static final int map_icon = R.drawable.ic_map;
	public static final int mapIcon = R.drawable.ic_map;
	/**
	 * Field names do not always match the resource they read: emptyEventsIcon reads ic_event,
	 * imagePlaceholder reads empty_picture and emptyStateIcon reads ic_stream_empty, so searching
	 * by resource name finds these under other names.
	 */
	public static final int emptyEventsIcon = R.drawable.ic_event;
	public static final int imagePlaceholder = R.drawable.empty_picture;
	public static final int buttonBackground = R.drawable.button_background;
	public static final int emptyStateIcon = R.drawable.ic_stream_empty;
	public static final int composeIcon = R.drawable.ic_compose;
	public static final int ic_user_pin = R.drawable.ic_user_pin;
	public static final int ic_map_marker_default = R.drawable.ic_map_marker_default;
	/**
	 * Names mix camelCase and snake_case, as with venuesIcon and browser_icon; renaming a field to
	 * unify the style breaks any source that refers to the old name.
	 */
	public static final int venuesIcon = R.drawable.ic_venue;
	public static final int browser_icon = R.drawable.ic_browser;
	/**
	 * empty_list_image is the third name for R.drawable.ic_empty_list, so removing it still leaves
	 * that drawable reachable through ic_empty_list and emptyListIcon.
	 */
	public static final int empty_list_image = R.drawable.ic_empty_list;
}
