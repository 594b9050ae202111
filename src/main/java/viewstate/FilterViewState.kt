package viewstate

import model.FilterData
import o9.ViewStateBase

/**
 * What the filter screen shows; applied once the user applied the choice, which closes it.
 */
data class FilterViewState(
    override val isLoading: Boolean = false,
    override val error: Throwable? = null,
    override val data: FilterData? = null,
    private val applied: Boolean = false
) : ViewStateBase<FilterData> {
    fun isApplied() = applied
}
