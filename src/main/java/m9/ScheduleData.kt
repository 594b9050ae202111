package m9

import java.time.LocalDate

/**
 * The schedule by day: its days, and a section of sessions for each, in the same order.
 */
data class ScheduleData(val days: List<LocalDate>, val sections: List<Section>) {

    /** The sessions of a day, with the search that its page shows. */
    data class Section(val day: LocalDate, val sessions: List<SessionItem>, val searchQuery: String? = null)
}
