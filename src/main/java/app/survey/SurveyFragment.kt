/*
 * Shows the surveys for one linked object and exchanges streams with a presenter. The load,
 * submit, answer and login intents feed the presenter, and render turns a SurveyViewState into
 * either the list or one numbered empty-view state. onCreate resolves the registry components and
 * the linked object. onActivityCreated fires the first load and restores a saved scroll position,
 * and onViewCreated builds the list and the empty view. Login callbacks answer with either a new
 * load or a login request.
 */
package app.survey

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.AppRegistry
import com.selbero.azimov.services.AppServices
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import registry.component
import util.AppUtils

internal open class SurveyFragment :
    SurveyBaseFragment<SurveyView, SurveyPresenter>(),
    SurveyView {

    /**
     * Provides the submit and answer streams and receives every list that showSurveyItems submits;
     * it is cleared in onDestroy.
     */
    private val surveyAdapter = SurveyAdapter()

    /**
     * Bundle key for the first visible item position; noPosition (-1) marks that no scroll is
     * waiting to be restored.
     */
    private val positionKey = "SurveyFragment.RecyclerView.LastItemPosition"
    private val noPosition = -1

    private lateinit var emptyView: EmptyView
    private lateinit var linkedObject: LinkedObjectViewModel
    private lateinit var surveysComponent: SurveysComponent
    private lateinit var surveysAppComponent: SurveysAppComponent
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView

    /**
     * Filled from the saved bundle and used once by showSurveyItems.
     */
    private var pendingScrollPosition: Int = noPosition

    private val actionClickListener: View.OnClickListener = View.OnClickListener {
        onLoginClick(it)
    }

    /**
     * BehaviorSubjects keep their last value and replay it to new subscribers, so an emission made
     * before the presenter subscribes is still delivered.
     */
    private val showLoadingSubject: BehaviorSubject<LinkedObjectViewModel> = BehaviorSubject.create()
    private val showLoginSubject = BehaviorSubject.create<Boolean>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Needs linkedObject, which onCreate sets only when getScreenParams returns non-null.
        emitShowLoading()
        // Read back the position saved in onSaveInstanceState; a missing bundle or key gives noPosition.
        pendingScrollPosition = savedInstanceState?.getInt(positionKey, noPosition) ?: noPosition
    }

    /**
     * Each linked object pushed by emitShowLoading reaches downstream handling on an IO thread,
     * not the main thread.
     */
    override fun loadIntent(): Observable<LinkedObjectViewModel> {
        return showLoadingSubject.observeOn(Schedulers.io())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both components are assigned before super.onCreate, so createPresenter, which reads
        // both, finds them set even when it is called during onCreate.
        surveysComponent = AppRegistry.getInstance().get(SurveysComponent::class.java)
        surveysAppComponent = AppRegistry.getInstance().get(SurveysAppComponent::class.java)
        super.onCreate(savedInstanceState)
        getScreenParams()?.let {
            val objectTypes: String = it.getString("obj_types")
            val objectId: String = it.getString("id")

            // Empty values fall back to defaults: an obj_types of "" becomes "event", and an id of
            // "" becomes the current event's id from AppInfoProvider.
            linkedObject = LinkedObjectViewModel(
                objTypes = if (objectTypes.isNotEmpty()) {
                    objectTypes
                } else {
                    "event"
                },
                id = if (objectId.isNotEmpty()) {
                    objectId
                } else {
                    AppRegistry.getInstance().component(AppInfoProvider::class).currentEvent.id
                }
            )
        }
    }

    override fun submitIntent(): Observable<SurveyAction> {
        return surveyAdapter.submitInteractions().observeOn(Schedulers.io())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.survey_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        surveyAdapter.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under positionKey and restored in onActivityCreated so the list can scroll back after recreation.
        if (::layoutManager.isInitialized) {
            outState.putInt(positionKey, layoutManager.findFirstVisibleItemPosition())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize the LayoutManager
        val context = context
        // recycleChildrenOnDetach returns child views to the pool when the RecyclerView is
        // detached from the window.
        layoutManager = LinearLayoutManager(context).apply { recycleChildrenOnDetach = true }
        layoutManager.findFirstVisibleItemPosition()
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = surveyAdapter
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.setPreserveFocusAfterLayout(true)
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext()))

        // configureEmptyView must run after this lookup, because it builds its states on this
        // view.
        emptyView = view.findViewById(R.id.empty_view)
        configureEmptyView()
    }

    override fun loginIntent(): Observable<Boolean> {
        return showLoginSubject.observeOn(Schedulers.io())
    }

    override fun render(viewState: SurveyViewState) {
        // Branches are checked in order, so offline wins over loading, loading over error, and
        // error over items; for example, isLoading true together with a non-null error shows only
        // loading.
        when {
            viewState.isOffline -> {
                showNoConnectionState()
            }

            // Show Loading State
            viewState.isLoading -> showLoadingState()
            // Show Error State and track error event
            viewState.error != null -> showErrorState()
            // Show Empty State
            viewState.items.isEmpty() -> showEmptyState()
            // Show Survey Items state and track success event
            viewState.items.isNotEmpty() -> showSurveyItems(viewState.items, viewState.showToast)
        }
    }

    override fun answerIntent(): Observable<SurveyAnswer<*>> {
        return surveyAdapter.answersInteractions().observeOn(Schedulers.io())
    }

    override fun createPresenter(): SurveyPresenter {
        // Uses both components assigned in onCreate; the survey texts also feed the data source.
        return SurveyPresenterImpl(surveysAppComponent, SurveyAnalyticsHolder(), SurveyDataSource(surveysComponent.getSurveyTexts()))
    }

    override fun getMvpView(): SurveyView {
        return this
    }

    /**
     * Registers content for empty-view states 0 (empty), -1 (error) and 2 (login action), which
     * the show methods select by the same numbers through setState.
     */
    private fun configureEmptyView() {
        val emptyViewProvider = surveysComponent.getSurveyTexts()

        // Empty State
        EmptyView.Builder.forView(emptyView).state(0)
            .title(emptyViewProvider.emptyTitle())
            .message(emptyViewProvider.emptyMessage())
            .build()

        // Error State
        EmptyView.Builder.forView(emptyView).state(-1)
            .title(emptyViewProvider.errorTitle())
            .message(emptyViewProvider.errorMessage())
            .build()

        // State with the login action
        EmptyView.Builder.forView(emptyView).state(2)
            .icon(context?.let { ContextCompat.getDrawable(it, R.drawable.ic_empty) })
            .title(emptyViewProvider.loginTitle())
            .message(emptyViewProvider.loginMessage())
            .action(actionClickListener, emptyViewProvider.loginActionText())
            .build()
    }

    // Emit a show loading event
    private fun emitShowLoading() {
        showLoadingSubject.onNext(linkedObject)
    }

    /**
     * Failure and cancel both emit true on showLoginSubject. onComplete emits a new load for
     * linkedObject whether success is true or false. Each callback hands its work to
     * AppUtils.runOnUiThread.
     */
    private fun createAuthCallback(): AppServices.Callback {
        return object : AppServices.Callback {
            override fun onFailure() {
                AppUtils.runOnUiThread {
                    showLoginSubject.onNext(true)
                }
            }

            override fun onCancel() {
                AppUtils.runOnUiThread {
                    showLoginSubject.onNext(true)
                }
            }

            override fun onComplete(success: Boolean) {
                AppUtils.runOnUiThread {
                    emitShowLoading()
                }
            }
        }
    }

    /**
     * Triggered by the action button of empty-view state 2; the callback then decides between
     * reloading and asking for login again.
     */
    private fun onLoginClick(view: View) {
        AppServices.getInstance().login(getActivity(), createAuthCallback())
    }

    private fun showEmptyState() {
        emptyView.setState(0)
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    // Handle showing a survey items
    private fun showSurveyItems(surveyItems: List<SurveyListItem>, showToast: Boolean) {
        // Resetting to state 0 before hiding leaves the empty content selected for the next time
        // the view is shown.
        emptyView.setState(0)
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        surveyAdapter.submit(surveyItems)

        // Only positions above 0 scroll; for example, a saved 5 puts item 5 at the top on the
        // first non-empty render, and the pending value is then cleared.
        if (pendingScrollPosition > 0) {
            layoutManager.scrollToPositionWithOffset(pendingScrollPosition, 0)
            pendingScrollPosition = noPosition
        }
        // Success is tracked only when the view state asks for it, while every error render tracks
        // a failure.
        if (showToast) {
            trackLoadSuccess()
        }
    }

    private fun showNoConnectionState() {
        // Offline reuses state 2, the state configured with the login title, message and action
        // button.
        emptyView.setState(2)
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun showLoadingState() {
        emptyView.setState(1)
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun showErrorState() {
        emptyView.setState(-1)
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        trackLoadFailure()
    }

    private fun trackLoadFailure() {
        // Track load failure
        Analytics.create().message(getString(R.string.survey_load_failure)).send()
    }

    private fun trackLoadSuccess() {
        // Track load success
        Analytics.create().message(getString(R.string.survey_load_success)).send()
    }
}
