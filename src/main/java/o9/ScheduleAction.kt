package o9

import f4.ActionModel

/**
 * An action of the schedule waiting to be carried out.
 */
sealed class ScheduleAction {
    data class Pending(val model: ActionModel) : ScheduleAction()
}
