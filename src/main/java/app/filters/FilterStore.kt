package app.filters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import component.FilterComponent
import viewstate.FilterPresenter

/**
 * Makes the filter screen's view model, on the filters of the app's component.
 */
class FilterStore(private val component: FilterComponent, private val combiner: FilterListCombiner) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        FilterViewModel(FilterPresenter(component.filterRepository, combiner)) as T
}
