package e4

import android.app.Activity
import f4.ActionHandler
import f4.ActionModel

/**
 * Hands a tapped action to the handler; false when the handler does not carry it out.
 */
object ActionDispatcher {
    fun handle(handler: ActionHandler, activity: Activity, tapped: ActionModel, onChosen: (ActionModel) -> Unit) =
        handler.handle(activity, tapped, onChosen)
}
