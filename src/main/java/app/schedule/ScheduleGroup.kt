package app.schedule

import java.time.LocalDate

/**
 * The day that a schedule groups its items under.
 */
data class ScheduleGroup(val day: LocalDate)
