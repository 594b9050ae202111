package k4

import android.widget.Button
import f4.ActionHandler
import f4.ActionModel

/**
 * Puts an item's action on its button: its label, and a tap that reports it.
 */
class ActionBinder(private val actionHandler: ActionHandler) {

    fun bind(button: Button, model: ActionModel, onTapped: (ActionModel) -> Unit) {
        button.text = model.label
        button.isSelected = model.selected
        button.setOnClickListener { onTapped(model) }
    }
}
