/*
 * Turns filter actions into view states on one BehaviorSubject that starts as loading. Load takes
 * the repository's use case and subscribes to the combiner's lists for it. Selection, clear and
 * apply go to that use case and do nothing before a Load.
 */
package viewstate

import action.FilterAction
import app.filters.FilterListCombiner
import component.FilterRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import model.FilterData
import model.FilterItem
import sb.MviViewModel
import usecase.FilterUseCase

/**
 * Works out the filter screen's states from its actions: the filters with their options and
 * choice, and how many items the choice leaves. After a clear, the filters' views take the
 * choice again (needsSync).
 */
class FilterPresenter(
    private val repository: FilterRepository,
    private val combiner: FilterListCombiner
) : MviViewModel<FilterViewState> {

    private val states = BehaviorSubject.createDefault(FilterViewState(isLoading = true))
    private val loading = CompositeDisposable()
    /**
     * StateChanged's view states, kept by index. Each emitted list uses them in place of the
     * item's own state, and Load drops them.
     */
    private val viewStates = mutableMapOf<Int, Any>()
    private var useCase: FilterUseCase? = null
    private var syncViews = false

    override fun states(): Observable<FilterViewState> = states

    @Synchronized
    fun handle(action: FilterAction) {
        when (action) {
            is FilterAction.Load -> load(action.filterId)
            is FilterAction.Clear -> {
                // Lists that the combiner emits while clear runs on this thread carry sync = true,
                // so the views take the cleared choice. Lists emitted later carry false.
                syncViews = true
                useCase?.clear()
                syncViews = false
            }
            is FilterAction.SelectionChanged -> useCase?.select(action.index, action.selection)
            is FilterAction.StateChanged -> viewStates[action.index] = action.state
            is FilterAction.Apply -> {
                useCase?.apply()
                // The subject starts with a value, so !! holds. Applied is set on the current
                // state.
                states.onNext(states.value!!.copy(applied = true))
            }
        }
    }

    private fun load(filterId: String?) {
        val loaded = repository.getUseCase(filterId)
        useCase = loaded
        viewStates.clear()
        // Drops the previous use case's subscription, so its late lists can't overwrite the new
        // states.
        loading.clear()
        states.onNext(FilterViewState(isLoading = true))
        loading.add(combiner.combineFilters(loaded).subscribe({ items ->
            val shown = items.mapIndexed { index, item -> item.copy(state = viewStates[index] ?: item.state, sync = syncViews) }
            states.onNext(FilterViewState(data = FilterData(shown, loaded.totalCount(), loaded.resultCount())))
        }, { states.onNext(FilterViewState(error = it)) }))
    }

    fun dispose() = loading.clear()
}
