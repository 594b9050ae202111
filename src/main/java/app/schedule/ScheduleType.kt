/*
 * Schedule kinds keyed by a URL type string; ScheduleTab supplies "schedule" and "my_agenda".
 */
package app.schedule

/**
 * Type of schedule
 */
interface ScheduleType {
    val urlType: String

    enum class ScheduleTab(
        override val urlType: String
    ) : ScheduleType {
        SCHEDULE(urlType = "schedule"),
        MY_AGENDA(urlType = "my_agenda"),
    }
}
