/*
 * One keyed, nullable value of any type attached to an object identifier.
 */
package app.schedule

import com.pritelor.core.model.ObjectIdentifier

data class ExtraData(val id: ObjectIdentifier, val key: String, val value: Any?)
