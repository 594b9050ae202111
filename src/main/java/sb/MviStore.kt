package sb

import rb.MviIntent

/**
 * Takes a screen's intents; its view model works out the states that they lead to.
 */
interface MviStore<I : MviIntent, S, VM : MviViewModel<S>> {
    fun dispatch(intent: I)
}
