package lists

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list that submit replaces, moving only the rows that the diff
 * callback finds changed.
 */
abstract class BaseListAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {

    var items: List<T> = emptyList()
        private set

    abstract fun createDiffCallback(oldList: List<T>, newList: List<T>): DiffUtil.Callback

    fun submit(newList: List<T>) {
        val diff = DiffUtil.calculateDiff(createDiffCallback(items, newList))
        items = newList
        diff.dispatchUpdatesTo(this)
    }

    /** Binds every row again, with the same items. */
    fun refresh() {
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bind(items[position])
    }

    /** Rows are the same item when they are equal; a subclass may match them by id instead. */
    open class BaseListDiffCallback<T>(
            protected val oldList: List<T>,
            protected val newList: List<T>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}
