package o9

import sb.MviViewModel

/**
 * Works out the states of a list of sessions.
 */
interface ScheduleViewModel : MviViewModel<ScheduleViewState>
