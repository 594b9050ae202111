package delegates

/**
 * A property computed on its first read, once.
 */
fun <T> lazyProperty(initializer: () -> T): Lazy<T> = lazy(initializer)
