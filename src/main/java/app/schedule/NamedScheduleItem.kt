package app.schedule

import display.Displayable

/**
 * Schedule item with a name.
 */
interface NamedScheduleItem : ScheduleItem, Displayable {
    /**
     * Adds a name to a schedule item that is also Displayable.
     */
    val name: String
}
