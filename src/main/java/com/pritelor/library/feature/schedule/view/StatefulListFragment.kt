package com.pritelor.library.feature.schedule.view

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.disposables.CompositeDisposable
import o9.ViewStateBase
import rb.MviIntent
import sb.MviStore
import sb.MviViewModel
import t5.Tracked
import app.ui.BaseLifecycleFragment

/**
 * @param VS The data of the content
 * @param S  The full view state of the fragment
 */
abstract class StatefulListFragment<VS, I : MviIntent, S : ViewStateBase<VS>, VM : MviViewModel<S>> :
    BaseLifecycleFragment(), Tracked {


    /**
     * View showing the loading, empty and error states
     */
    protected open lateinit var emptyView: EmptyView

    /**
     * Disposable collection
     */
    protected open val disposables = CompositeDisposable()


    /**
     * Destroy the view and any references to it
     */
    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the subscriptions tied to this view. The collection stays usable for the next
        // view.
        disposables.clear()
    }

    /**
     * View model receiving the intents and publishing the view states
     */
    abstract val viewModel: MviStore<I, S, VM>


    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses must not touch emptyView before calling super.onViewCreated.
        emptyView = createEmptyView(view)
    }

    /**
     * Render the view state
     */
    @CallSuper
    protected open fun renderState(viewState: S) {
        // Loading takes priority over error, and error over empty. Empty means null data; an empty
        // list still goes to showContent.
        when {
            viewState.isLoading -> {
                showLoadingState()
            }

            viewState.error != null -> {
                showErrorState(viewState.error!!)
            }

            viewState.data == null -> {
                showEmptyState()
            }

            else -> {
                showContent(viewState)
            }
        }
    }


    /**
     * Show the content of the view state
     */
    protected abstract fun showContent(viewState: S)


    /**
     * Create the empty view
     *
     * @return
     */
    abstract fun createEmptyView(view: View): EmptyView

    /**
     * Show empty state
     */
    protected open fun showEmptyState() {
        // State codes used here are 0 for empty, -1 for error and 1 for loading.
        emptyView.state = 0
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Show error state
     *
     * @param e
     */
    protected open fun showErrorState(e: Throwable) {
        emptyView.state = -1
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Render a failed state stream as the error state
     */
    protected open fun renderError(e: Throwable?) {
        showErrorState(e ?: IllegalStateException("the state failed"))
    }

    /**
     * Show loading state
     */
    protected open fun showLoadingState() {
        emptyView.state = 1
        emptyView.visibility = View.VISIBLE
    }

}
