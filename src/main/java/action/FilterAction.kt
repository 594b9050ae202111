package action

import rb.MviIntent

/**
 * What the user does on the filter screen.
 */
sealed class FilterAction : MviIntent {
    /** Opens the filters of the list (its id; null: the schedule's). */
    data class Load(val filterId: String?) : FilterAction()

    object Clear : FilterAction()

    /** The filter at the index got another choice. */
    data class SelectionChanged(val index: Int, val selection: Any) : FilterAction()

    /** The filter at the index changed what it shows of its options. */
    data class StateChanged(val index: Int, val state: Any) : FilterAction()

    object Apply : FilterAction()
}
