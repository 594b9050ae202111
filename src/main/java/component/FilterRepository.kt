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

    open fun getUseCase(filterId: String?): FilterUseCase = ScheduleFilterUseCase(filterId ?: SCHEDULE)

    open fun getSemantics(filterId: String?): FilterSemantics = FilterSemantics()

    open fun getViewFactory(filterId: String?): FilterViewFactory = DefaultFilterViewFactory()

    /** Whether the filter applied to the list chooses anything. */
    open fun isFiltered(filterId: String?) = ScheduleFilterUseCase.applied(filterId ?: SCHEDULE).isNotEmpty()

    companion object {
        const val SCHEDULE = "schedule"
    }
}
