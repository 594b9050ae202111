package app.schedule

/**
 * A row of a schedule's list.
 */
interface ScheduleEntry
