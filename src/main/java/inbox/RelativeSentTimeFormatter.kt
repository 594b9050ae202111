package inbox

import android.content.res.Resources
import androidx.annotation.PluralsRes
import app.resources.PluralIds
import app.resources.StringIds
import java.util.Date
import java.util.concurrent.TimeUnit.MILLISECONDS

/**
 * Formatter used for displaying the elapsed time between a certain date and now.
 */
open class RelativeSentTimeFormatter(
    private val resources: Resources
) : SentTimeFormatter {

    /** Less than a minute string used for display */
    private val displayLessThanMinute: String = resources.getString(StringIds.displayLessThanMinute)

    /** Less than a minute string used for accessibility */
    private val audibleLessThanMinute: String = resources.getString(StringIds.audibleLessThanMinute)

    /** More than a year string used for display */
    private val displayGreaterThanYear: String = resources.getString(StringIds.displayGreaterThanYear)

    /** More than a year string used for accessibility */
    private val audibleGreaterThanYear: String = resources.getString(StringIds.audibleGreaterThanYear)

    /**
     * Picks the first unit that fits: minutes under 60, hours under 24, days under 7, weeks under
     * 52, otherwise the over-a-year strings. A future date gives a negative diff and shows as less
     * than a minute.
     */
    override fun formatSentTime(date: Date, now: Long): FormattedTimeSent {
        val diff   = now - date.time
        val minute = MILLISECONDS.toMinutes(diff).toInt()

        // Conversions truncate, so 59 seconds counts as under a minute and 119 seconds as 1
        // minute.
        if (minute < 1)
            return FormattedTimeSent(getDisplayLessThanMinute(), getAudibleLessThanMinute())

        if (minute < 60)
            return FormattedTimeSent(
                formatQuantity(PluralIds.displayMinutes, minute),
                formatQuantity(PluralIds.audibleMinutes, minute))

        val hour = MILLISECONDS.toHours(diff).toInt()

        if (hour < 24)
            return FormattedTimeSent(
                formatQuantity(PluralIds.displayHours, hour),
                formatQuantity(PluralIds.audibleHours, hour))

        val day = MILLISECONDS.toDays(diff).toInt()

        if (day < 7)
            return FormattedTimeSent(
                formatQuantity(PluralIds.displayDays, day),
                formatQuantity(PluralIds.audibleDays, day))

        // Weeks are whole days divided by 7. Week 52 starts at day 364, so days 364 and 365
        // already show as over a year.
        val week = day / 7

        if (week < 52)
            return FormattedTimeSent(
                formatQuantity(PluralIds.displayWeeks, week),
                formatQuantity(PluralIds.audibleWeeks, week))

        return FormattedTimeSent(getDisplayGreaterThanYear(), getAudibleGreaterThanYear())
    }

    /**
     * These strings are loaded once at construction. Subclasses may override the getters to supply
     * other text.
     */
    protected open fun getAudibleGreaterThanYear() = audibleGreaterThanYear
    protected open fun getDisplayGreaterThanYear() = displayGreaterThanYear
    protected open fun getAudibleLessThanMinute()  = audibleLessThanMinute
    protected open fun getDisplayLessThanMinute()  = displayLessThanMinute

    /**
     * Returns the string representation of a time quantity.
     *
     * @param   resourceId  The plural resource identifier.
     * @param   quantity    The quantity of minutes, hours, days, etc.
     *
     * @return  A <code>String</code> representation of a time quantity.
     */
    protected open fun formatQuantity(@PluralsRes resourceId: Int, quantity: Int): String {
        // The quantity is passed twice: first to choose the plural form, then as the format
        // argument that fills the placeholder.
        return resources.getQuantityString(resourceId, quantity, quantity)
    }
}
