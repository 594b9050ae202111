package r9

import android.graphics.drawable.Drawable
import com.selbero.azimov.view.emptyview.EmptyView
import m8.Repository

/**
 * Puts the empty texts of the lists of sessions on their empty view, for a state (null: the empty
 * state).
 */
class EmptyViewConfigurator(private val config: Repository.Config) {

    fun configure(state: Int?, emptyView: EmptyView) {
        EmptyView.Builder.forView(emptyView).state(state ?: EmptyView.STATE_EMPTY)
            .title(config.emptyTitle())
            .message(config.emptyMessage())
            .build()
    }

    companion object {
        /** Puts the texts, and the icon when one is given, on the empty view for a state. */
        fun bind(config: Repository.Config, state: Int?, emptyView: EmptyView, icon: Drawable?) {
            EmptyViewConfigurator(config).configure(state, emptyView)
            icon?.let { EmptyView.Builder.forView(emptyView).state(state ?: EmptyView.STATE_EMPTY).icon(it).build() }
        }
    }
}
