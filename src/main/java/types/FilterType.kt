package types

/**
 * How a filter is chosen: several options, one option, or a range.
 */
enum class FilterType {
    Multi,
    Single,
    Range
}
