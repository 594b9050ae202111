/*
 * Binds a model's list state to a recycler view and an empty view once the fragment's view exists.
 * Subclasses supply the model, the adapter and both views. onViewCreated sets up the adapter, a
 * tap listener that passes adapter positions to onItemClick, and a retry action on the error
 * state. It then observes state and effect on the view's lifecycle, and clears each effect through
 * effectShown after showing it.
 */
package com.pritelor.mvi.view

import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.favorites.Nav
import com.pritelor.mvi.ListState
import com.pritelor.mvi.MviEffect
import com.pritelor.mvi.MviViewModel
import com.selbero.azimov.R
import com.selbero.azimov.view.emptyview.EmptyView
import lists.BaseListAdapter

/**
 * A list screen over its model: it shows the model's rows in the recycler view, the empty view
 * while there are none (loading, empty or failed, with a retry button), tells the model's effects
 * in a toast, and hands a tapped row's position to onItemClick.
 */
abstract class MviListFragment<T, I, S : ListState<T>, E : MviEffect> : Fragment() {

    abstract val viewModel: MviViewModel<I, S, E>

    /**
     * Must be assigned before onViewCreated runs, because it is set on the recycler view there;
     * reading it earlier throws.
     */
    lateinit var adapter: BaseListAdapter<T>

    abstract fun createEmptyView(view: View): EmptyView

    abstract fun createRecyclerView(view: View): RecyclerView

    abstract fun onItemClick(position: Int)

    abstract fun onRetry()

    /** The navigation that opened the screen, from its "navigation" argument, or null. */
    open fun getNav(): Nav? {
        val uri = arguments?.getParcelable<Uri>("navigation") ?: return null
        return Nav(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = createRecyclerView(view)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = adapter
        // Returns true only for a finished single tap, so scrolls and long presses are not taken
        // as clicks.
        val taps = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean = true
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val child = if (taps.onTouchEvent(e)) rv.findChildViewUnder(e.x, e.y) else null
                // A tap between rows, or on a row whose adapter position is still pending, gives
                // NO_POSITION and so no click.
                val position = child?.let { rv.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(position)
                }
                // Returning false leaves the touch to the recycler view, so it still scrolls while
                // taps are reported.
                return false
            }
        })

        val emptyView = createEmptyView(view)
        EmptyView.Builder.of(emptyView)
            .setAction(EmptyView.STATE_ERROR)
            .action({ onRetry() }, R.string.empty_list_action)
            .build()

        viewModel.state.observe(viewLifecycleOwner) { state ->
            adapter.submit(state.items)
            recyclerView.visibility = if (state.items.isEmpty()) View.GONE else View.VISIBLE
            emptyView.visibility = if (state.items.isEmpty()) View.VISIBLE else View.GONE
            // Loading takes precedence over failure, so a state with both flags set shows the
            // loading view, not the error view that has the retry button.
            emptyView.setState(when {
                state.loading -> EmptyView.STATE_LOADING
                state.failed -> EmptyView.STATE_ERROR
                else -> EmptyView.STATE_EMPTY
            })
        }
        viewModel.effect.observe(viewLifecycleOwner) { effect ->
            if (effect != null) {
                Toast.makeText(view.context, effect.text, Toast.LENGTH_SHORT).show()
                // Clearing the effect stops a re-created view from showing it again when LiveData
                // redelivers the last value; the null that follows is ignored above.
                viewModel.effectShown()
            }
        }
    }
}
