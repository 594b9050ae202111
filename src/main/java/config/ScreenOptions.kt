package config

/**
 * How a screen shows: FILTERS over the list that it filters, with an up button and no tabs.
 */
object ScreenOptions {
    enum class Type {
        FILTERS
    }

    val FILTERS = Type.FILTERS
}
