/*
 * Binds one message item to a list row. It sets the unread icon's visibility and theme tint, the
 * title and description, and a relative sent time with its spoken form. It also adds a click
 * listener that posts a Nav to a fixed route, using the message id as the serial.
 */
package inbox

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.ResourceIds
import app.util.EventBus
import lists.BaseViewHolder
import messages.MessageItem
import app.favorites.Nav
import themes.MessageTheme

open class MessageViewHolder(
    itemView: View,
    protected open val sentTimeFormatter: SentTimeFormatter,
    protected open val theme: MessageTheme)
    : BaseViewHolder<MessageItem>(itemView) {

    protected open val unreadIcon: ImageView = itemView.findViewById(ResourceIds.ivMessageUnread)
    protected open val titleView: TextView  = itemView.findViewById(ResourceIds.tvMessageTitle)
    protected open val timeView: TextView   = itemView.findViewById(ResourceIds.tvMessageTime)
    protected open val descriptionView: TextView = itemView.findViewById(ResourceIds.tvMessageDescription)

    private fun openMessage(message: MessageItem, view: View) {
        val nav = Nav("/richpushmessage")
        nav.setSerial(message.id)

        EventBus.post(nav)
    }

    override fun bind(item: MessageItem) {
        // INVISIBLE rather than GONE keeps the icon's space, so row layout stays the same for read
        // and unread messages.
        unreadIcon.visibility = if (item.isRead) View.INVISIBLE else View.VISIBLE
        unreadIcon.setColorFilter(theme.unreadColor)

        titleView.text = item.title
        descriptionView.text = item.description
        // The current time is read at bind, so the shown age only updates when the row is bound
        // again.
        val sentTime = sentTimeFormatter.formatSentTime(item.sentTime, System.currentTimeMillis())

        timeView.text = sentTime.text
        timeView.contentDescription = sentTime.contentDescription

        // The listener is replaced on every bind, so a recycled row opens the item it now shows.
        itemView.setOnClickListener { v -> openMessage(item, v) }
    }

}
