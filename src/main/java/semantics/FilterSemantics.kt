/*
 * Reads each text of the filter screen from the app's string resources through the application
 * context; every function is open, so a subclass can give its own texts.
 */
package semantics

import com.selbero.azimov.Controller
import com.selbero.azimov.R

/**
 * The texts of the filter screen.
 */
open class FilterSemantics {

    private fun text(id: Int, vararg args: Any): String = Controller.getAppContext().getString(id, *args)

    open fun title() = text(R.string.filter_title)

    open fun clearLabel() = text(R.string.filter_clear)

    open fun showAllLabel() = text(R.string.filter_show_all)

    open fun noResultsLabel() = text(R.string.filter_no_results)

    /**
     * The count is passed to getString as the format argument of filter_show_results.
     */
    open fun showResultsLabel(count: Int) = text(R.string.filter_show_results, count)

    open fun emptyTitle() = text(R.string.filter_empty_title)

    open fun emptyMessage() = text(R.string.filter_empty_message)
}
