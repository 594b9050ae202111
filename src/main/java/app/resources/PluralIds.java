/*
 * Names the app's plurals resource ids: minutes, hours, days and weeks, plus search results and
 * session counts.
 */
package app.resources;

import com.selbero.azimov.R;

/**
 * The app's plurals resources, under the names that the code reads.
 */
public final class PluralIds {
    public static final int displayMinutes = R.plurals.displayMinutes;
    /**
     * Each time unit has a display form and an audible form, as separate plurals resources.
     */
    public static final int audibleMinutes = R.plurals.audibleMinutes;
    public static final int displayHours = R.plurals.displayHours;
    public static final int audibleHours = R.plurals.audibleHours;
    public static final int displayDays = R.plurals.displayDays;
    public static final int audibleDays = R.plurals.audibleDays;
    public static final int displayWeeks = R.plurals.displayWeeks;
    public static final int audibleWeeks = R.plurals.audibleWeeks;
    /**
     * Only this name differs from its resource's name, search_results.
     */
    public static final int searchResults = R.plurals.search_results;
    public static final int session_count = R.plurals.session_count;
}
