package registry

import com.pritelor.core.model.AppRegistry
import kotlin.reflect.KClass

/** The component registered for the type. */
fun <T : Any> AppRegistry.component(type: KClass<T>): T = get(type.java)

/** The module's component registered for the type. */
fun <T : Any> AppRegistry.moduleComponent(type: KClass<T>): T = get(type.java)

fun <T : Any> AppRegistry.resolveComponent(type: KClass<T>): T = component(type)

fun <T : Any> AppRegistry.resolveModule(type: KClass<T>): T = moduleComponent(type)
