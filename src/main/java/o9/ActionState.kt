package o9

import f4.ActionModel

/**
 * An action that the list is to carry out.
 */
sealed class ActionState {
    data class Open(val actionModel: ActionModel) : ActionState()
}
