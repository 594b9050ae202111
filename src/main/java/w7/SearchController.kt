package w7

/**
 * The search of a screen's menu: it shows a query, and is closed when its menu goes.
 */
interface SearchController {
    fun setQuery(query: String?)

    fun close()
}
