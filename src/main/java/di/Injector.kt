package di

import com.pritelor.core.model.AppRegistry
import kotlin.reflect.KClass

/**
 * Finds the app's components: the Controller registers them in the app's registry.
 */
object Injector {

    fun container(): AppRegistry = AppRegistry.getInstance()

    fun <T : Any> get(container: AppRegistry, type: KClass<T>): T =
        container.get(type.java) ?: throw IllegalStateException("no ${type.simpleName} registered")
}
