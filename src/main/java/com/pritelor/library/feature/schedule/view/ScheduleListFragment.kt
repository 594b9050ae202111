/*
 * Shows a list of schedule sessions in a RecyclerView, with a shared empty view that covers the
 * loading, empty and error states. In onViewCreated the adapter is built first, then the base
 * class creates the empty view, then the layout manager is set and the list is configured. The
 * base renderState sends content states to showContent. showContent loads the adapter
 * asynchronously, applies any pending scroll request and then resolves any pending action. Taps go
 * to the view model as ActionTapped intents, and the view model answers with ActionState.Open,
 * which handleActionState turns into an ActionSelection intent.
 */
package com.pritelor.library.feature.schedule.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import com.pritelor.core.model.AppRegistry
import com.selbero.azimov.Controller
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import e4.ActionDispatcher
import e4.ActionHandlerProvider
import f4.ActionHandler
import f4.ActionModel
import k4.ActionBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import l9.ScheduleIntent
import m8.Drawables
import m8.Repository
import m8.ScheduleConfig
import m9.SessionItem
import o9.ActionState
import o9.ScheduleViewModel
import o9.ScheduleViewState
import q6.get
import q9.hide
import q9.show
import t9.SessionAdapter
import tb.ItemAdapter

abstract class ScheduleListFragment : StatefulListFragment<List<SessionItem>, ScheduleIntent, ScheduleViewState, ScheduleViewModel>() {

    /**
     *  Control
     * */
    protected open lateinit var recyclerView: RecyclerView
    /**
     * Assigned in onViewCreated and then read by setupRecyclerView, showContent and
     * onSaveInstanceState. Reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    protected open lateinit var layoutManager: LinearLayoutManager


    /**
     * Adapters
     * */
    protected open lateinit var listViewAdapter: ItemAdapter<SessionItem>

    /**
     * Configuration
     * */
    protected open val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)


    /**
     * Resolved from the registry when the fragment is constructed, not when the view is created.
     */
    protected open val repository: Repository = AppRegistry.getInstance().get(Repository::class)

    /**
     * Supplies the theme, adapter factory and empty-view configurator used while the view is
     * built.
     */
    abstract val scheduleConfig: ScheduleConfig

    /**
     * The resource ids are read in onCreateView, setupRecyclerView and createEmptyView, so
     * subclasses must make them valid before those calls.
     */
    abstract val recyclerViewId: Int
    abstract val emptyViewId: Int
    abstract val layoutResId: Int
    /**
     * Sends the position as a ScrollTo request, which showContent applies after the next load.
     */
    private fun sendScrollPosition(position: Int) {
        viewModel.dispatch(ScheduleIntent.ScrollTo(position))
    }

    protected open fun dispatchIntent(intent: ScheduleIntent) {
        viewModel.dispatch(intent)
    }


    /**
     * Only ActionState.Open is handled. If the dispatcher does not handle the tapped model, the
     * tapped model is sent as its own selection; otherwise the selection comes through the
     * dispatcher's callback.
     */
    protected open fun handleActionState(state: ScheduleViewState) {
        when (val action = state.action) {
            is ActionState.Open -> {
                val tapped = action.actionModel
                if (!ActionDispatcher.handle(actionHandler, requireActivity(), tapped) { actionModel ->
                        dispatchIntent(ScheduleIntent.ActionSelection(tapped, actionModel))
                    }) {
                    dispatchIntent(
                        ScheduleIntent.ActionSelection(
                            tapped,
                            tapped
                        )
                    )
                }
            }

            else -> Unit
        }

    }

    /**
     * Resolved from the registry at construction and also passed to the adapter's ActionBinder, so
     * both use the same handler.
     */
    protected open val actionHandler: ActionHandler = AppRegistry.getInstance().let { registry ->
        return@let registry.get(ActionHandlerProvider::class).actionHandler
    }

    protected open val actionListener: (ActionModel) -> Unit = { actionModel ->
        this.dispatchIntent(ScheduleIntent.ActionTapped(actionModel))
    }


    @SuppressLint("CheckResult")
    override fun showContent(viewState: ScheduleViewState) {
        // Resets the empty view to its empty state (0) before hiding it, so it does not keep a
        // loading or error state.
        emptyView.state = 0
        emptyView.hide()
        recyclerView.show()

        // position before the reload, used to keep the list at the top
        val position = layoutManager.findFirstCompletelyVisibleItemPosition()


        // The subscription goes into disposables, which are cleared in onDestroyView and on each
        // resume in the subclass. This cancels a pending load.
        disposables += listViewAdapter.load(
            viewState.data ?: emptyList()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onError = { showErrorState(it) },
            onComplete = object : () -> Unit {
                override fun invoke() {
                    // A pending scroll request wins over the default scroll. Sending
                    // ScrollTo(null) clears the request so a later render does not scroll again.
                    viewState.position?.let { position ->
                        /*
                    if there is a scroll, do not do the default scroll
                    */
                        layoutManager.scrollToPosition(position.toInt())
                        /*
                        reset the scroll request
                         */
                        this@ScheduleListFragment.viewModel.dispatch(ScheduleIntent.ScrollTo(null))
                    }

                    // If the list was at the top before the reload (first fully visible item 0)
                    // and no request is pending, it is pinned back to 0. For example, rows
                    // inserted above would otherwise leave it showing item 3.
                    if (viewState.position == null && position == 0) {
                        this@ScheduleListFragment.layoutManager.scrollToPosition(0)
                    }
                }
            }
        )
        // Runs as soon as the load starts; it does not wait for the load to finish.
        handleActionState(viewState)

    }

    protected open fun setupRecyclerView(view: View) {
        recyclerView = view.findViewById(this.recyclerViewId)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = listViewAdapter
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.setPreserveFocusAfterLayout(true)

        // The divider follows the layout manager's orientation. If the drawable cannot be
        // resolved, the platform's default divider stays.
        val divider = DividerItemDecoration(context, layoutManager.orientation)
        ContextCompat.getDrawable(
            Controller.getAppContext(),
            Drawables.divider
        )?.let { divider.setDrawable(it) }
        recyclerView.addItemDecoration(divider)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The first fully visible position is stored in the view model rather than in the Bundle.
        sendScrollPosition(layoutManager.findFirstCompletelyVisibleItemPosition())
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The theme is applied to the context before inflation so the inflated views pick it up.
        scheduleConfig.getTheme().apply(requireContext())
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter must exist before setupRecyclerView attaches it. It shares the fragment's
        // coroutine scope and reports taps through actionListener.
        this.listViewAdapter = SessionAdapter(
            adapterFactory = scheduleConfig.getAdapterFactory(),
            sessionsDataSource = repository.getSessionsDataSource(),
            actionBinder = ActionBinder(
                actionHandler
            ),

            scope = coroutineScope, onActionSelected = this.actionListener
        )

        // The base class creates emptyView here through createEmptyView.
        super.onViewCreated(view, savedInstanceState)

        // Without reverseLayout, position 0 is at the top edge. This must be set before
        // setupRecyclerView reads it.
        this.layoutManager = object : LinearLayoutManager(context) {}.apply {
            reverseLayout = false
        }


        val items = view
        setupRecyclerView(items)

    }


    /**
     * The configurator is given null as its first argument and the view found by emptyViewId.
     */
    override fun createEmptyView(view: View): EmptyView {
        val emptyView = view.findViewById<EmptyView>(this.emptyViewId)
        scheduleConfig.getEmptyViewConfigurator().configure(null, emptyView)
        return emptyView
    }


    /**
     * The base class shows the empty view, and the list is hidden so only one of them is visible;
     * the same holds for the error and loading states below.
     */
    override fun showEmptyState() {
        super.showEmptyState()
        recyclerView.hide()
    }

    override fun showErrorState(e: Throwable) {
        super.showErrorState(e)
        recyclerView.hide()
    }

    override fun showLoadingState() {
        super.showLoadingState()
        recyclerView.hide()
    }


}
