package i9

import app.schedule.LoginState
import m9.ScheduleData
import n9.PageState
import o9.ScheduleAction
import o9.ViewStateBase

/**
 * What the schedule by day shows: its days and sections, where it is, an action to carry out, and
 * the login; isRefresh when the data was loaded anew.
 */
data class DayScheduleViewState(
    override val isLoading: Boolean = false,
    override val error: Throwable? = null,
    override val data: ScheduleData? = null,
    val isRefresh: Boolean = false,
    val pageState: PageState? = null,
    val action: ScheduleAction? = null,
    val loginState: LoginState = LoginState.NOT_AUTHENTICATED
) : ViewStateBase<ScheduleData>
