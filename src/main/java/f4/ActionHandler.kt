package f4

import android.app.Activity

/**
 * Carries out the actions that it knows; onChosen hears the action as it stands after.
 */
interface ActionHandler {
    fun handle(activity: Activity, model: ActionModel, onChosen: (ActionModel) -> Unit): Boolean
}
