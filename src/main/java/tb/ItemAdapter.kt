package tb

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A list's adapter whose rows are loaded as a whole: load completes once the list holds them.
 */
abstract class ItemAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val items = mutableListOf<T>()

    fun load(loaded: List<T>): Completable = Completable.fromAction {
        items.clear()
        items.addAll(loaded)
        notifyDataSetChanged()
    }.subscribeOn(AndroidSchedulers.mainThread())

    override fun getItemCount() = items.size
}
