package app.schedule

/**
 * Schedule entry that contains a reference to a schedule item and delegates to it.
 */
data class FilteredScheduleItemDelegate(val scheduleItem: ScheduleItem) : ScheduleEntry,
    ScheduleItem by scheduleItem
