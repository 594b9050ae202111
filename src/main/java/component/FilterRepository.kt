package component

import app.filters.DefaultFilterViewFactory
import app.filters.FilterViewFactory
import semantics.FilterSemantics
import usecase.FilterUseCase
import usecase.ScheduleFilterUseCase

/**
 * The filters of the app's lists by their id; the schedule's when none is given.
 */
open class FilterRepository {

    open fun getUseCase(filterId: String?): FilterUseCase = ScheduleFilterUseCase(idOf(filterId))

    open fun getSemantics(filterId: String?): FilterSemantics = FilterSemantics()

    open fun getViewFactory(filterId: String?): FilterViewFactory = DefaultFilterViewFactory()

    /** Whether the filter applied to the list chooses anything. */
    open fun isFiltered(filterId: String?) = ScheduleFilterUseCase.applied(idOf(filterId)).isNotEmpty()

    /** A link's empty filter_id names no filter either. */
    private fun idOf(filterId: String?) = if (filterId.isNullOrEmpty()) SCHEDULE else filterId

    companion object {
        const val SCHEDULE = "schedule"
    }
}
