package states

import com.pritelor.mvi.ListState
import messages.MessageItem

/**
 * The inbox as the screen shows it: the messages, newest first.
 */
data class MessageState(
    override val items: List<MessageItem>,
    override val loading: Boolean,
    override val failed: Boolean) : ListState<MessageItem>
