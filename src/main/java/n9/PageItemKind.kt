package n9

import m9.SessionItem
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * What a page of the schedule points at: a day, a session, or the day selected (by its page index
 * or its date).
 */
sealed class PageItemKind {
    abstract val time: ZonedDateTime?

    data class DayItem(val date: LocalDate) : PageItemKind() {
        override val time: ZonedDateTime get() = date.atStartOfDay(ZoneId.systemDefault())
    }

    data class EventItem(val session: SessionItem) : PageItemKind() {
        override val time: ZonedDateTime get() = session.startTime
    }

    data class SelectedDay(val index: Int?, val date: LocalDate?) : PageItemKind() {
        override val time: ZonedDateTime? get() = date?.atStartOfDay(ZoneId.systemDefault())
    }
}
