package component

import semantics.FilterSemantics
import usecase.FilterUseCase
import usecase.ScheduleFilterUseCase

/**
 * The filters of the app's lists by their id; the schedule's when none is given.
 */
open class FilterRepository {

    open fun getUseCase(filterId: String?): FilterUseCase = ScheduleFilterUseCase(filterId ?: SCHEDULE)

    open fun getSemantics(filterId: String?): FilterSemantics = FilterSemantics()

    companion object {
        const val SCHEDULE = "schedule"
    }
}
