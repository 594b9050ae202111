package model

import types.FilterType

/**
 * A filter as its view shows it: its options (state) and the choice (selection); needsSync tells
 * the view to take the choice, which changed elsewhere (a clear).
 */
data class FilterItem(
    val title: String,
    val type: FilterType,
    val name: String,
    val state: Any,
    val selection: Any,
    val sync: Boolean = false
) {
    fun type() = type

    fun filterId() = name

    fun state() = state

    fun selection() = selection

    fun value() = selection

    fun needsSync() = sync
}
