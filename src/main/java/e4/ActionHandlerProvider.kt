package e4

import f4.ActionHandler

/**
 * The handler of the lists' item actions, which the app registers.
 */
class ActionHandlerProvider {
    val actionHandler: ActionHandler = FavoriteActionHandler()
}
