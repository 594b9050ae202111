/*
 * Merges a use case's option stream and selection stream into filter items. A new list is emitted
 * whenever either stream emits.
 */
package app.filters

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import model.FilterItem
import usecase.FilterUseCase

open class FilterListCombiner {

    open fun combineFilters(useCase: FilterUseCase): Observable<List<FilterItem>> = Observables
            .combineLatest(
                useCase.options(),
                useCase.selections()
            ) { options, selections ->
                val joined = options.zip(selections)

                // joined is indexed by filter position, so options and selections need at least as
                // many entries as filters. Filters lacking a state or a selection are dropped from
                // the output.
                useCase.filters.mapIndexedNotNull { i, filter ->
                    val state = joined[i].first ?: return@mapIndexedNotNull null
                    val selection = joined[i].second ?: return@mapIndexedNotNull null
                    FilterItem(
                        filter.title,
                        filter.type(),
                        filter.name,
                        state,
                        selection
                    )
                }
            }
}
