package model

/**
 * An option of a filter: the key that a choice holds, and the label that the view shows.
 */
interface FilterOption {
    val key: Any
    val label: String
}
