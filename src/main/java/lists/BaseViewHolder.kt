package lists

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a BaseListAdapter: bind shows an item in it.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)
}
