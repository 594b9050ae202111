package states

import com.pritelor.mvi.MviEffect
import com.selbero.azimov.R

/**
 * What the inbox tells the user once.
 */
sealed class MessageEffect(override val text: Int) : MviEffect {

    /** The inbox could not be brought up to date: the messages that it had stay on screen. */
    object RefreshFailed : MessageEffect(R.string.inbox_refresh_failed)
}
