package q6

import com.pritelor.core.model.AppRegistry
import kotlin.reflect.KClass

/** The service registered for the type. */
fun <T : Any> AppRegistry.get(type: KClass<T>): T = get(type.java)

fun <T : Any> AppRegistry.lookup(type: KClass<T>): T = get(type.java)
