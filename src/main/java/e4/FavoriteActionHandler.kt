package e4

import android.app.Activity
import com.selbero.azimov.model.Event
import f4.ActionHandler
import f4.ActionModel

/**
 * The favorite action of a session: it adds the session to the user's favorites or takes it out,
 * as a change that the platform is to hear of.
 */
class FavoriteActionHandler : ActionHandler {

    override fun handle(activity: Activity, model: ActionModel, onChosen: (ActionModel) -> Unit): Boolean {
        if (model.key != KEY) {
            return false
        }
        Event(model.target.id.toLong()).storeFavoriteCode(if (model.selected) 0 else 1)
        onChosen(model.copy(selected = !model.selected))
        return true
    }

    companion object {
        const val KEY = "favorite"
    }
}
