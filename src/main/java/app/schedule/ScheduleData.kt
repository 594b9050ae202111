package app.schedule

/**
 * Schedule with its type, id, grouped items, login state and name.
 */
interface ScheduleData {
    val type: ScheduleType

    val id: String

    val groups: Map<ScheduleGroup, List<ScheduleItem>>

    /**
     * Login state of this schedule, one of the LoginState values.
     */
    val state: LoginState
    val name: String
}
