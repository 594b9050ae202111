package usecase

import io.reactivex.Observable
import types.FilterType

/**
 * The filters of a list: each one's options (its state) and what is chosen of them, which the
 * user changes, clears, and applies to the list.
 */
interface FilterUseCase {
    val filters: List<Filter>

    /** Each filter's options, in the order of filters. */
    fun options(): Observable<List<Any?>>

    /** Each filter's choice, in the order of filters. */
    fun selections(): Observable<List<Any?>>

    fun select(index: Int, selection: Any?)

    fun clear()

    /** How many items the list has, and how many the current choice leaves. */
    fun totalCount(): Int

    fun resultCount(): Int

    /** Keeps the current choice as the list's filter. */
    fun apply()

    /** A filter: its title, the name it is kept under, and how it is chosen. */
    class Filter(val title: String, val name: String, private val type: FilterType) {
        fun type() = type
    }
}
