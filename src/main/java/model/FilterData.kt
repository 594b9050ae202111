package model

/**
 * The filters of a list, with how many items the list has and how many the choice leaves.
 */
class FilterData(private val items: List<FilterItem>, private val totalCount: Int, private val resultCount: Int) {

    fun items() = items

    fun totalCount() = totalCount

    fun resultCount() = resultCount
}
