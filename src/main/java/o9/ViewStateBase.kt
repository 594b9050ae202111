package o9

/**
 * A screen's state: loading, failed with an error, or showing its data (none: empty).
 */
interface ViewStateBase<VS> {
    val isLoading: Boolean
    val error: Throwable?
    val data: VS?
}
