package component

/**
 * The filters' part of the app, which the app registers.
 */
class FilterComponent {
    val filterRepository = FilterRepository()
}
