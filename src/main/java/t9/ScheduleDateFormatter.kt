package t9

import android.content.Context
import com.selbero.azimov.R
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The title of the schedule's section: the day of a time in the schedule's zone, and "Today" under
 * it when that day is today there.
 */
class ScheduleDateFormatter(private val context: Context, timeZoneId: String) {

    private val zone = ZoneId.of(timeZoneId)
    private val dayFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)

    fun formatSectionTitle(time: ZonedDateTime?): Pair<String, String?> {
        val day = time?.withZoneSameInstant(zone)?.toLocalDate() ?: return Pair("", null)
        val today = ZonedDateTime.now(zone).toLocalDate()
        return Pair(day.format(dayFormat), if (day == today) context.getString(R.string.schedule_today) else null)
    }
}
