package model

/**
 * An option of a filter: the key that a choice holds, and the label that the view shows.
 */
interface FilterOption {
    val key: Any
    val label: String

    companion object {
        /** The options of a filter's state, a list of them (none for another state). */
        fun of(state: Any?): List<FilterOption> = (state as? List<*>).orEmpty().filterIsInstance<FilterOption>()
    }
}
