/*
 * Shows one editable widget per filter item for a single filter id and sends user edits to a view
 * model shared across the activity as actions. onCreate dispatches Load and resolves the
 * semantics. onViewCreated waits for the first state that carries data and builds the widgets
 * through renderFilters. onStart renders every later state through renderState. The widgets and
 * the data items stay aligned by index, so SelectionChanged and StateChanged can name an item by
 * its position. A state that reports itself as applied closes the host activity.
 */
package app.filters

import action.FilterAction
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import appcomponent.AppComponent
import appcomponent.DefaultAppComponent
import colors.FilterColors
import com.pritelor.core.model.AppRegistry
import com.pritelor.library.feature.schedule.view.StatefulListFragment
import com.jakewharton.rxbinding2.view.clicks
import com.selbero.azimov.model.ImageResources
import com.selbero.azimov.view.emptyview.EmptyView
import component.FilterComponent
import component.FilterRepository
import app.events.EventPublisher
import extensions.hide
import extensions.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import model.FilterData
import app.events.NavEvent
import registry.resolveComponent
import registry.resolveModule
import resources.R
import semantics.FilterSemantics
import text.TitleFormatter
import viewstate.FilterPresenter
import viewstate.FilterViewState
import java.util.concurrent.TimeUnit

open class FilterFragment : StatefulListFragment<FilterData, FilterAction, FilterViewState, FilterPresenter>() {

    protected open val appComponent: AppComponent by lazy {
        DefaultAppComponent()
    }

    protected open val filterRepository: FilterRepository by lazy {
        AppRegistry.getInstance()
            .resolveComponent(FilterComponent::class)
            .filterRepository
    }

    protected open val filterModule: FilterScreen by lazy {
        AppRegistry.getInstance()
            .resolveModule(FilterScreen::class)
    }

    /**
     * Lazy, so the first read must happen while the fragment is attached; requireContext throws
     * otherwise.
     */
    protected open val colors: FilterColors by lazy { filterModule.createColors(requireContext()) }

    protected open lateinit var constraintContainer: ConstraintLayout
    protected open lateinit var linearLayout: LinearLayout
    protected open lateinit var applyButton: Button
    /**
     * Read from the navigation parameter in onCreate, and null when that parameter is absent. The
     * same value selects both the semantics and the view factory.
     */
    protected open var filterId: String? = null
    /**
     * Holds one entry per data item, in order, with null where the factory returned no widget. It
     * stays null until renderFilters runs.
     */
    protected open var filterItems: List<FilterView?>? = null
    /**
     * Starts true so that the first onStart leaves widget subscription to renderFilters. onStop
     * clears it, so a later onStart subscribes the widgets that were already built.
     */
    protected open var isSyncPending = true

    /**
     * Scoped to the activity rather than the fragment, with filterStore passed as the provider
     * factory. Every FilterViewModel request in the same activity therefore gets this instance.
     */
    override val viewModel: FilterViewModel by lazy {
        ViewModelProvider(requireActivity(), filterModule.filterStore)
            .get(FilterViewModel::class.java)
    }

    /**
     * Assigned in onCreate. The options menu, empty view and title all read it later, so each of
     * them relies on onCreate having run first.
     */
    protected open lateinit var semantics: FilterSemantics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filterId = nav?.getStringParam("filter_id")
        viewModel.dispatch(FilterAction.Load(filterId))
        semantics = filterRepository.getSemantics(filterId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.ac_menu_filter, menu)

        (menu.findItem(R.id.action_clear).actionView as TextView).apply {
            // The clear action only dispatches Clear. Any reset of the widgets comes back through
            // later states.
            setOnClickListener {
                viewModel.dispatch(FilterAction.Clear)
            }
            text = semantics.clearLabel()
            setTextColor(colors.clearButtonColor())
        }
    }

    override fun createEmptyView(view: View): EmptyView {
        return view.findViewById(R.id.ev_filters)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = inflater.inflate(R.layout.fragment_filters, container, false)
        constraintContainer = layout.findViewById(R.id.cl_filter_container)
        linearLayout = layout.findViewById(R.id.ll_filter_list)
        applyButton = layout.findViewById(R.id.btn_apply)
        return layout
    }

    override fun showContent(viewState: FilterViewState) {
        val dataList = viewState.data

        if (dataList != null) {
            applyButton.text = when {
                dataList.totalCount() == dataList.resultCount() -> semantics.showAllLabel()
                dataList.resultCount() == 0 -> semantics.noResultsLabel()
                else -> semantics.showResultsLabel(dataList.resultCount())
            }
            applyButton.isEnabled = dataList.resultCount() > 0

            // Pushes values into the existing widgets without rebuilding them or their
            // subscriptions.
            if (dataList.items().any { it.needsSync() }) {
                // sync values
                syncFilterViews(dataList)
            }

            if (dataList.resultCount() == 0) {
                applyButton.setBackgroundColor(colors.disabledButtonColor())
            } else {
                applyButton.setBackgroundColor(colors.enabledButtonColor())
            }
        }

        // Runs even when data is null, leaving the previous label, enabled flag and colours in
        // place.
        applyButton.visible()
        linearLayout.visible()
        emptyView.hide()

        // finish closes the whole host activity, not just this fragment.
        if (viewState.isApplied()) {
            // if apply event, close window
            requireActivity().finish()
        }
    }

    override fun showLoadingState() {
        super.showLoadingState()
        applyButton.visibility = View.GONE
        linearLayout.visibility = View.GONE
        linearLayout.removeAllViews()
    }

    /**
     * Only the base error rendering stays visible. The widgets remain in the layout but hidden.
     */
    override fun renderError(e: Throwable?) {
        super.renderError(e)
        applyButton.visibility = View.GONE
        linearLayout.visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // up navigation
            requireActivity().finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        isSyncPending = false
    }

    override fun onResume() {
        super.onResume()
        // Publishes a navigation event on every resume, not only the first one.
        logScreenView()
    }

    /**
     * Called from showContent on the main thread. It changes values only, so the subscriptions
     * made in subscribeFilterViews stay attached to the same widgets.
     */
    protected open fun syncFilterViews(filterData: FilterData) {
        // Views and items are paired by position, an item with no view keeping its place. zip
        // stops at the shorter list, and only items flagged for sync get their value pushed.
        filterItems?.let { filterViews ->
            filterViews.zip(filterData.items()) { filterView, item ->
                if (item.needsSync()) {
                    // The safe call skips positions whose item got no widget.
                    filterView?.setValue(item.value())
                }
            }
        }
    }

    /**
     * Each output is debounced by 50 ms, so a burst of changes closer together than that
     * dispatches only the last value. debounce emits on RxJava's computation scheduler, so
     * dispatch runs off the main thread.
     */
    protected open fun subscribeFilterViews() {
        filterItems?.let { filterViews ->
            filterViews.forEachIndexed { index, filterView ->
                if (filterView == null) return@forEachIndexed

                // dispatch selection changed
                disposables += filterView.selectionOutput
                    .debounce(50, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.single())
                    .subscribe {
                        // index is the view's position in filterItems, which is its item's.
                        viewModel.dispatch(FilterAction.SelectionChanged(index, it))
                    }

                // dispatch state changed, may be null
                filterView.stateOutput
                    ?.debounce(50, TimeUnit.MILLISECONDS)
                    ?.subscribeOn(Schedulers.single())
                    ?.subscribe {
                        // Widgets that keep the interface default of null for stateOutput get no
                        // state subscription at all.
                        viewModel.dispatch(FilterAction.StateChanged(index, it))
                    }?.let { disposables += it }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Work runs on io and rendering is moved to the main thread, because renderState touches
        // views. A stream error ends this subscription and is shown through renderError.
        disposables += viewModel
            .filterViewState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::renderError,
                onNext = { state -> renderState(state) }
            )

        // The click subscription is made here on the main thread. observeOn then moves each Apply
        // dispatch to an io thread.
        disposables += applyButton
            .clicks()
            .observeOn(Schedulers.io())
            .subscribe {
                viewModel.dispatch(FilterAction.Apply)
            }

        // if syncing, skip subscription
        if (isSyncPending.not()) {
            // On the first start filterItems is still null, and renderFilters subscribes the
            // widgets itself once it has built them.
            subscribeFilterViews()
        }
    }

    protected open fun renderFilters(filterData: FilterData) {

        // Clearing first keeps a repeated call from stacking a second set of widgets under the
        // first.
        linearLayout.removeAllViews()

        // map keeps the nulls, so filterItems has the same length and order as items(). That
        // alignment is what the index-based sync and dispatch rely on.
        filterItems = filterData.items()
            .map { item ->

                filterRepository.getViewFactory(filterId)
                    .createView(item.type(), requireContext())
                    ?.also {
                        // bind gets the initial selection and state first. setValue then applies
                        // the item's current value.
                        it.bind(item.filterId(), semantics, colors, item.selection(), item.state(), appComponent)
                        it.setValue(item.value())

                        linearLayout.addView(it.view)
                    }
            }

        emptyView.setState(0)
        emptyView.setState(8)
        applyButton.visible()
        linearLayout.visible()

        linearLayout.setBackgroundColor(colors.backgroundColor())
        constraintContainer.setBackgroundColor(colors.backgroundColor())

        // Must run after filterItems is assigned, because subscribeFilterViews reads that field.
        subscribeFilterViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        supportActionBar
            ?.let { actionBar ->
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)

                // set up back icon
                val backIcon = resources.getDrawable(R.drawable.ic_back, null)
                backIcon.setTint(colors.backIconColor())
                actionBar.setHomeAsUpIndicator(backIcon)
                actionBar.setBackgroundDrawable(
                    ColorDrawable(
                        ImageResources.getColor(
                            context,
                            R.attr.colorTitleBarBackground
                        )
                    )
                )
            }

        activity?.window?.setStatusBarColor(
            ImageResources.getColor(
                context,
                R.attr.colorStatusBar
            )
        )

        EmptyView.Builder
            .with(emptyView)
            .image(-1)
            .title(semantics.emptyTitle())
            .message(semantics.emptyMessage())
            .build()

        // The formatted title is cut to the configured maximum length, then coloured by a span
        // across its whole length.
        supportActionBar?.let { actionBar ->
            actionBar.title = TitleFormatter.from(requireContext())
                .format(semantics.title(), resources.getInteger(R.integer.max_title_length))
                .apply {
                    setSpan(
                        ForegroundColorSpan(colors.titleColor()),
                        0,
                        length,
                        0
                    )
                }
        }

        // load data on view created
        disposables += viewModel
            .filterViewState()
            .subscribeOn(Schedulers.io())
            .filter { it.data != null }
            .take(1)
            .map { it.data }
            .cast(FilterData::class.java)
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::renderFilters, ::renderError)
    }

    protected open fun logScreenView() {
        // Nothing is published without navigation data.
        val nav = nav ?: return
        EventPublisher.publish(
            NavEvent(
                nav,
                supportActionBar?.title.toString()
            )
        )
    }
}
