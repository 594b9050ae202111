package f4

import com.pritelor.core.model.ObjectIdentifier

/**
 * An action on an item of a list (its key names it, such as "favorite"), with its label and
 * whether it is on for the item.
 */
data class ActionModel(val key: String, val label: String, val target: ObjectIdentifier, val selected: Boolean)
