package app.sponsorship

/**
 * Joins a module's component to the app once the component is registered.
 */
abstract class ModuleInitializer<T> {
    abstract fun initialize(component: T)
}
