package o9

import i9.DayScheduleViewState
import sb.MviViewModel

/**
 * Works out the states of the schedule by day.
 */
interface ScheduleConfig : MviViewModel<DayScheduleViewState>
