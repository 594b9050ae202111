/*
 * Turns message items into list rows. Each row is inflated from the message list item layout and
 * bound by a MessageViewHolder that gets this adapter's time formatter and theme. List changes are
 * diffed by MessageDiffCallback.
 */
package inbox

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import resourceids.LayoutIds
import lists.BaseListAdapter
import messages.MessageItem
import themes.MessageTheme

open class MessageAdapter(
    protected open val sentTimeFormatter: SentTimeFormatter,
    protected open val theme: MessageTheme)
    : BaseListAdapter<MessageItem>() {

    override fun createDiffCallback(oldList: List<MessageItem>,
            newList: List<MessageItem>): DiffUtil.Callback {
        return MessageDiffCallback(oldList, newList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val layoutId = LayoutIds.messageListItem
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

        return MessageViewHolder(view, sentTimeFormatter, theme)
    }

    protected open class MessageDiffCallback(
            oldList: List<MessageItem>,
            newList: List<MessageItem>)
            : BaseListAdapter.BaseListDiffCallback<MessageItem>(oldList, newList) {

        /**
         * Rows match by id, so a message whose fields change keeps its row; the content check
         * comes from the base callback.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.id == newItem.id
        }
    }
}
