package app.filters

import action.FilterAction
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import sb.MviStore
import viewstate.FilterPresenter
import viewstate.FilterViewState

/**
 * The filter screen's store: it outlives the screen's views, so the choice stays while they change.
 */
class FilterViewModel(private val presenter: FilterPresenter) : ViewModel(),
    MviStore<FilterAction, FilterViewState, FilterPresenter> {

    override fun dispatch(intent: FilterAction) = presenter.handle(intent)

    fun filterViewState(): Observable<FilterViewState> = presenter.states()

    override fun onCleared() = presenter.dispose()
}
