package app.di

import com.pritelor.core.model.AppRegistry
import kotlin.reflect.KClass

/**
 * Kotlin access to the services of the AppRegistry.
 */
object ServiceLocator {
    @JvmStatic
    fun instance(): AppRegistry = AppRegistry.getInstance()

    @JvmStatic
    fun <T : Any> get(registry: AppRegistry, type: KClass<T>): T =
        registry.get(type.java) ?: throw IllegalStateException("no ${type.simpleName} registered")
}
