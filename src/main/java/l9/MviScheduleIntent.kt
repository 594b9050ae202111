package l9

import app.schedule.LoginState
import f4.ActionModel
import n9.PageItemKind
import rb.MviIntent

/**
 * What the user does on the schedule by day.
 */
sealed class MviScheduleIntent : MviIntent {
    data class SelectDay(val day: PageItemKind.SelectedDay) : MviScheduleIntent()

    data class ActionClick(val model: ActionModel) : MviScheduleIntent()

    /** The clicked action was carried out, and stands as the result now. */
    data class ActionSelected(val model: ActionModel, val result: ActionModel) : MviScheduleIntent()

    data class LoginChanged(val state: LoginState) : MviScheduleIntent()
}
