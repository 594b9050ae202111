package l9

import f4.ActionModel
import rb.MviIntent

/**
 * What the user does on a list of sessions.
 */
sealed class ScheduleIntent : MviIntent {
    /** The list is at the position (null: no scroll is asked any more). */
    data class ScrollTo(val position: Int?) : ScheduleIntent()

    /** The action of a session was tapped. */
    data class ActionTapped(val actionModel: ActionModel) : ScheduleIntent()

    /** The tapped action was carried out, and stands as chosen now. */
    data class ActionSelection(val tapped: ActionModel, val chosen: ActionModel) : ScheduleIntent()
}
