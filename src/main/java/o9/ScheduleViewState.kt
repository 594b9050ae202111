package o9

import m9.SessionItem

/**
 * What a list of sessions shows: its sessions (none: empty), the position it is to scroll to, and
 * an action to carry out.
 */
data class ScheduleViewState(
    override val isLoading: Boolean = false,
    override val error: Throwable? = null,
    override val data: List<SessionItem>? = null,
    val position: Int? = null,
    val action: ActionState? = null
) : ViewStateBase<List<SessionItem>>
