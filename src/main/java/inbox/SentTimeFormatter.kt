package inbox

import java.util.Date

/**
 * Interface for formatting a date into a human-readable format
 */
interface SentTimeFormatter {

    /**
     * Formats the date as text and returns the result as a [FormattedTimeSent].
     *
     * @param date The date to format.
     * @param now  The current time.
     *
     * @return A [FormattedTimeSent] representing the formatted [date].
     */
    public fun formatSentTime(date: Date, now: Long): FormattedTimeSent
}
