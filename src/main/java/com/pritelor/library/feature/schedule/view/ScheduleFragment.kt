/*
 * Shows a schedule as a day selector strip above a tabbed ViewPager of day pages, driven by a
 * state stream from an activity-scoped ScheduleViewModel. All user input (day picks, page swipes,
 * intents emitted by the page adapter, action clicks and login requests) is turned into
 * MviScheduleIntent values and sent through onIntent to the view model. States come back on the
 * main thread into renderState, and this class overrides showContent, showLoadingState,
 * showEmptyState and renderError to draw them. Views and pager listeners are bound in
 * onViewCreated and released in onDestroyView, while subscriptions, the time-tick receiver and the
 * event bus registration follow onStart and onStop. The fields viewReady, selectedPage,
 * selectedDate and searchQuery remember what was already drawn, so a repeated state only touches
 * the parts that changed.
 */
package com.pritelor.library.feature.schedule.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.pritelor.core.model.AppRegistry
import com.pritelor.library.feature.schedule.view.widget.day.DaySelector
import com.pritelor.library.feature.schedule.view.widget.day.DaySelectorAdapter
import com.pritelor.library.feature.schedule.view.widget.page.SchedulePageAdapter
import com.google.android.material.tabs.TabLayout
import com.selbero.azimov.Controller
import com.selbero.azimov.model.SearchClickEvent
import com.selbero.azimov.services.AppServices
import com.selbero.azimov.view.AzimovTextView
import com.selbero.azimov.view.emptyview.EmptyView
import com.squareup.otto.Subscribe
import io.reactivex.disposables.CompositeDisposable
import e4.ActionHandlerProvider
import e4.ActionDispatcher
import f4.ActionHandler
import f4.ActionModel
import i9.ScheduleViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import l9.MviScheduleIntent
import m8.AppComponent
import m8.R
import m8.ScheduleSettings
import m9.ScheduleData
import n9.PageEntry
import n9.PageItemKind
import o9.ScheduleAction
import o9.ScheduleConfig
import i9.DayScheduleViewState as ScheduleViewState
import p9.ScheduleTheme
import app.di.ServiceLocator
import util.ViewUtils
import r9.EmptyViewConfigurator
import util.Logger
import t8.ItemAdapter
import app.events.NavEvent
import t9.ScheduleDateFormatter
import app.filters.FilterScreen
import app.events.EventPublisher
import w7.SearchController
import app.schedule.LoginState
import app.util.EventBus
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.time.format.DateTimeFormatter
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

open class ScheduleFragment :
    StatefulListFragment<ScheduleData, MviScheduleIntent, ScheduleViewState, ScheduleConfig>() {

    /**
     * Recomputed on every content render that has page state: true when an event entry was updated
     * outside a refresh, which then skips the header update for that state.
     */
    protected open var scrollPending: Boolean = false
    protected open lateinit var scheduleDateFormatter: ScheduleDateFormatter
    protected open lateinit var daySelector: DaySelector
    protected open lateinit var daySelectorDivider: View
    protected open lateinit var daySelectorAdapter: DaySelectorAdapter
    protected open lateinit var tabLayout: TabLayout
    protected open lateinit var viewPager: ViewPager
    protected open lateinit var tabContainer: View
    protected open lateinit var sectionheader: AzimovTextView

    /**
     * Nullable because it only exists between onViewCreated, which builds it, and onDestroyView,
     * which clears and drops it.
     */
    protected open var schedulePageAdapter: SchedulePageAdapter? = null
    /**
     * False until the first content render and set back to false by the loading, empty and error
     * states, so the next content render counts as a first render and rebuilds the days and pages.
     */
    protected open var viewReady = false
    /**
     * Day-truncated date last written to the activity title, so the title is only rewritten when
     * the day changes.
     */
    protected open var selectedDate: ZonedDateTime? = null
    protected open var searchController: SearchController? = null
    /**
     * Query of the selected section, kept here so a search controller made later in
     * onCreateOptionsMenu starts with the same text.
     */
    protected open var searchQuery: String? = null
    /**
     * Starts at -1, which no page index matches, so the first page update always moves the pager.
     */
    protected open var selectedPage = -1

    /**
     * Main-thread scope handed to the page adapter; it is cancelled in onDestroy, which stops any
     * coroutines started in it.
     */
    protected open val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)

    protected open val scheduleSettings: ScheduleSettings = ServiceLocator.get(
        AppRegistry.getInstance(),
        ScheduleSettings::class
    )
    protected open val appComponent: AppComponent = ServiceLocator.get(
        AppRegistry.getInstance(),
        AppComponent::class
    )
    /**
     * Lazy because getString needs the fragment to be attached, which is not yet true while fields
     * are initialised.
     */
    protected open val dataFormatter: DateTimeFormatter by lazy {
        DateTimeFormatter.ofPattern(getString(R.string.schedule_date_format))
    }

    /**
     * Obtained with the activity as owner, so fragments in the same activity get the same
     * instance. Navigation params from nav are parsed and set only once per fragment instance, on
     * first access.
     */
    override val viewModel: ScheduleViewModel by lazy {
        val vm = ViewModelProvider(
            requireActivity(),
            appComponent.viewModelFactory()
        ).run {
            get(ScheduleViewModel::class.java)
        }

        nav?.toAndroidUri()?.let {
            vm.setNavParams(appComponent.router().parse(it))
        }
        return@lazy vm
    }

    protected open val pageUpdateDisposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here, before onViewCreated hands it to daySelector and refreshToday selects
        // today in it.
        daySelectorAdapter =
            DaySelectorAdapter(appComponent.theme(), scheduleSettings.settings())
    }

    /**
     * Single exit point for every intent, so subclasses can intercept all of them by overriding
     * this one method.
     */
    protected open fun onIntent(intent: MviScheduleIntent) {
        viewModel.dispatch(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // No controller is made when search is hidden. Otherwise the old controller is closed
        // before being replaced and gets back the last known section query.
        if (!scheduleSettings.settings().isSearchHidden()) {
            searchController?.close()
            val screen = AppRegistry.getInstance().get(FilterScreen::class.java)
            val controller = screen.createPresenter(menu, requireActivity())
            controller.setQuery(searchQuery)
            searchController = controller
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        appComponent.theme().apply(requireContext())
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the whole scope so coroutines started by the page adapter do not outlive the
        // fragment.
        scope.coroutineContext.cancel()
        searchController?.close()
        searchController = null
    }

    override fun onPause() {
        super.onPause()
        // The controller is dropped on pause. A new one is made when onResume has the options menu
        // created again.
        searchController?.close()
        searchController = null
    }

    override fun onResume() {
        super.onResume()
        // Makes onCreateOptionsMenu run again, which recreates the search controller closed in
        // onPause.
        activity?.invalidateOptionsMenu()
        notifyScheduleChanged()
        itemAdapter.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches every listener and the adapter that onViewCreated attached, so the destroyed
        // view hierarchy keeps no reference to this fragment.
        viewPager.removeOnPageChangeListener(pageChangeListener)
        viewPager.removeOnPageChangeListener(itemAdapter)
        viewPager.adapter = null
        tabLayout.setupWithViewPager(null)
        schedulePageAdapter?.clear()
        schedulePageAdapter = null
    }

    override fun onStart() {
        super.onStart()

        // Cleared first so a stop and start cycle does not leave two subscriptions to the same
        // streams.
        disposables.clear()

        disposables += viewModel
            .scheduleViewState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = this::renderError, onNext = this::renderState)

        // Marks today in the day selector before the day selection stream is subscribed.
        refreshToday()

        // The adapter may be null here, in which case no page intents are subscribed.
        schedulePageAdapter?.pageIntents()?.subscribeBy(onError = this::renderError) {
            onIntent(it)
        }?.let {
            disposables += it
        }

        disposables += daySelector
            .getItemSelectedObservable()
            .subscribeBy(onError = this::renderError) {
                onIntent(MviScheduleIntent.SelectDay(it))
            }

        // ACTION_TIME_TICK arrives once a minute and ACTION_TIME_CHANGED when the clock is set, so
        // today's mark stays correct across midnight or manual changes. The receiver is
        // unregistered in onStop.
        activity?.let {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_TIME_TICK)
                addAction(Intent.ACTION_TIME_CHANGED)
            }
            it.registerReceiver(timeTickReceiver, filter)
        }

        EventBus.register(this)
    }

    private fun renderSectionTitle(time: ZonedDateTime?) {
        // Only the header part of the formatted pair is shown, in sectionheader.
        val (header, footer) = scheduleDateFormatter.formatSectionTitle(time)
        sectionheader.text = header
    }

    override fun onStop() {
        super.onStop()
        EventBus.unregister(this)
        activity?.unregisterReceiver(timeTickReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are bound first, then the formatter and page adapter are built, and the pager
        // listeners are added last, once the pager has its adapter.
        daySelector = view.findViewById(R.id.ds_days)
        daySelectorDivider = view.findViewById(R.id.day_selector_divider)
        tabContainer = view.findViewById(R.id.fl_tab_container)
        daySelector.setAdapter(daySelectorAdapter)

        tabLayout = view.findViewById(R.id.tl_schedule)
        viewPager = view.findViewById(R.id.vp_schedule)
        sectionheader = view.findViewById(R.id.tv_section_header) as AzimovTextView

        scheduleDateFormatter = ScheduleDateFormatter(
            Controller.getContext(), scheduleSettings.settings().timeZoneId()
        )
        schedulePageAdapter = SchedulePageAdapter(
            requireContext(),
            scheduleSettings,
            appComponent,
            actionDispatcher,
            onRequestedAction,
            onActionClick,
            scope
        )
        viewPager.adapter = schedulePageAdapter
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.addOnPageChangeListener(itemAdapter)
        applyTheme(appComponent.theme())

    }

    protected open fun refreshToday() {
        // Uses midnight of the current day in the configured time zone, so a time of 15:42 there
        // becomes 00:00 of the same day.
        daySelectorAdapter.selectToday(
            ZonedDateTime
                .now(ZoneId.of(scheduleSettings.settings().timeZoneId()))
                .truncatedTo(ChronoUnit.DAYS)
        )
    }

    /**
     * Otto delivers this only while the fragment is registered, between onStart and onStop.
     */
    @Subscribe
    open fun getSearchClick(onSearchClick: SearchClickEvent) {
        if (onSearchClick.shouldClearQuery()) {
            searchController?.setQuery(null)
        }

        if (onSearchClick.shouldInvalidateMenu()) {
            requireActivity().invalidateOptionsMenu()
        }
    }

    protected open fun handleActionState(state: ScheduleViewState) {
        // Only a Pending action is handled; any other action state returns at once.
        val pending = state.action as? ScheduleAction.Pending ?: return

        // Falls back to the pending model itself when the launcher does not handle it
        if (!ActionDispatcher.handle(
                actionDispatcher,
                requireActivity(),
                pending.model
            ) { result ->
                onIntent(MviScheduleIntent.ActionSelected(pending.model, result))
            }
        ) {
            // When the dispatcher returns false the model is sent back as its own result. When it
            // returns true, the callback above sends the real result later.
            onIntent(MviScheduleIntent.ActionSelected(pending.model, pending.model))
        }

    }

    private fun restorePagerPosition(viewState: ScheduleViewState) {
        // The itemAdapter listener is off during this programmatic move so it is not notified of
        // it; pageChangeListener stays attached and still reports a page change as SelectDay.
        viewPager.removeOnPageChangeListener(itemAdapter)
        viewPager.setCurrentItem(viewState.pageState?.selectedDay?.index ?: 0)
        viewPager.addOnPageChangeListener(itemAdapter)
    }

    override fun createEmptyView(view: View): EmptyView {
        val emptyView: EmptyView = view.findViewById(R.id.ev_schedule)
        EmptyViewConfigurator.bind(appComponent.emptyViewState(), null, emptyView, null)
        return emptyView
    }

    override fun showContent(viewState: ScheduleViewState) {
        emptyView.setState(0)
        ViewUtils.hide(emptyView)
        ViewUtils.show(daySelector)
        ViewUtils.show(daySelectorDivider)
        ViewUtils.show(tabLayout)
        ViewUtils.show(viewPager)
        ViewUtils.show(sectionheader)

        // Taken before viewReady is set to true at the end of this method, so every check below
        // sees the same answer.
        val isFirstRender = !viewReady
        if (viewState.data != null) {
            // UPDATE INITIAL DATA
            if (viewState.isRefresh || isFirstRender) {
                // Data
                val days = viewState.data.days
                daySelector.setDays(days)
                // Posted so the pager moves after the current work on the UI thread, when the
                // adapter has its new pages.
                viewPager.post { restorePagerPosition(viewState) }

                val sections = viewState.data.sections

                itemAdapter.setItems(sections)

                // Each rebuild replaces the previous page update subscription, because the holder
                // is cleared before the new one is added.
                schedulePageAdapter
                    ?.pageUpdates(
                        sections,
                        viewState.pageState
                    )
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.subscribeBy(
                        onError = { renderError(it) },
                        onNext = { pageState ->
                            val intValue = pageState.selectedDay!!.index!!
                            if (intValue != selectedPage) {
                                selectedPage = intValue
                                viewPager.removeOnPageChangeListener(itemAdapter)
                                viewPager.setCurrentItem(intValue)
                                viewPager.addOnPageChangeListener(itemAdapter)
                                itemAdapter.onPageSelected(intValue)
                            }
                            pageState.entries
                                ?.forEach { entry ->
                                    // UPDATE PAGES
                                    if (entry.item is PageItemKind.EventItem) {
                                        schedulePageAdapter?.updateEntry(entry)
                                    }
                                }
                        }
                    )
                    ?.let {
                        pageUpdateDisposables.clear()
                        pageUpdateDisposables += it
                    }
            }
        }

        // ONLY UPDATE WHAT SPECIFIC ITEMS NEED IF NOT A REFRESH
        viewState.pageState?.let {
            if (isFirstRender) {
                // ONLY RESET DAY SELECTOR ONCE
                daySelector.select(PageEntry(it.current, false))
            }

            scrollPending = false
            it.entries?.forEach { entry ->
                // UPDATE DATE
                if (entry.item is PageItemKind.DayItem) {
                    daySelector.select(entry)
                } else if (entry.item is PageItemKind.EventItem && !viewState.isRefresh) {
                    schedulePageAdapter?.updateEntry(entry)
                    scrollPending = true
                }
            }

            // UPDATE SCHEDULE HEADER
            if (!scrollPending) {
               // The header is only refreshed when no event entry was updated in this state.
               it.header?.let { header ->
                    schedulePageAdapter?.updateEntry(PageEntry(header, false))
                }
            }

            updateTitle(it.current.time)
            renderSectionTitle(it.current.time)
        }

        // Keeps the search box in step with the selected section's query, calling setQuery only
        // when the text changed.
        viewState.pageState?.selectedDay?.index?.let { index ->
            viewState.data?.sections?.get(index)?.let { section ->
                if (searchQuery != section.searchQuery) {
                    searchQuery = section.searchQuery
                    searchController?.setQuery(searchQuery)
                }
            }
        }

        handleActionState(viewState)

        // Set after everything above, so a state that throws before this line still counts as
        // unrendered.
        viewReady = true

        // Starts login and reports AUTHENTICATING at once; authCallback later reports the outcome.
        if (viewState.loginState == LoginState.REQUESTED) {
            AppServices.getInstance()
                .requestLogin(
                    activity,
                    authCallback
                )
            onIntent(MviScheduleIntent.LoginChanged(LoginState.AUTHENTICATING))
        }
    }

    override fun showEmptyState() {
        super.showEmptyState()
        // Like renderError and showLoadingState, hides the pager widgets, marks the view unready
        // so the next content render rebuilds it, and clears itemAdapter.
        ViewUtils.hide(daySelector)
        ViewUtils.hide(daySelectorDivider)
        ViewUtils.hide(tabLayout)
        ViewUtils.hide(viewPager)
        viewReady = false
        itemAdapter.clear()
    }

    override fun renderError(e: Throwable?) {
        super.renderError(e)

        // A null throwable is not logged; a throwable without a message is logged with an empty
        // text.
        e?.let { Logger.d("ScheduleFragment", e.message ?: "", it) }

        ViewUtils.hide(daySelector)
        ViewUtils.hide(daySelectorDivider)
        ViewUtils.hide(tabLayout)
        ViewUtils.hide(viewPager)
        viewReady = false
        itemAdapter.clear()
    }

    override fun showLoadingState() {
        super.showLoadingState()
        ViewUtils.hide(daySelector)
        ViewUtils.hide(daySelectorDivider)
        ViewUtils.hide(tabLayout)
        ViewUtils.hide(viewPager)
        viewReady = false
        itemAdapter.clear()
    }

    protected open fun notifyScheduleChanged() {
        // Publishes a NavEvent only when nav is set.
        nav?.let { EventPublisher.publish(NavEvent(it)) }
    }

    protected open fun updateTitle(time: ZonedDateTime?) {
        // A null time shows the nav title. Otherwise the title changes only on a new day, so 09:00
        // and 17:00 of the same day set it once.
        val truncatedTo = time?.truncatedTo(ChronoUnit.DAYS)
        if (truncatedTo == null) {
            requireActivity().title = nav?.getTitle()
        } else if (truncatedTo != selectedDate) {
            selectedDate = truncatedTo
            requireActivity().title = truncatedTo.format(dataFormatter)
        }
    }

    protected open fun applyTheme(theme: ScheduleTheme) {
        // Colours only; the theme is applied to the context earlier, in onCreateView.
        daySelector.setBackgroundColor(theme.daySelectorBackground())
        tabLayout.setTabTextColors(theme.tabTextColor(), theme.tabSelectedTextColor())
        tabLayout.setSelectedTabIndicatorColor(theme.tabIndicatorColor())
        tabLayout.setBackgroundColor(theme.tabBackground())
        daySelectorDivider.setBackgroundColor(theme.dividerColor())
        tabContainer.setBackgroundColor(theme.tabContainerBackground())
    }

    protected open val authCallback: AppServices.AuthCallback =
        object : AppServices.AuthCallback {

            override fun onSignedOut() {
                onIntent(MviScheduleIntent.LoginChanged(LoginState.NOT_AUTHENTICATED))
            }

            override fun onAuthFailed() {
                onIntent(MviScheduleIntent.LoginChanged(LoginState.NOT_AUTHENTICATED))
            }

            override fun onSignedIn(authenticated: Boolean) {
                onIntent(MviScheduleIntent.LoginChanged(LoginState.AUTHENTICATED))
            }

        }

    /**
     * Held as a field so the same instance can be unregistered in onStop.
     */
    protected open val timeTickReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshToday()
        }
    }

    protected open val pageChangeListener: ViewPager.SimpleOnPageChangeListener =
        object : ViewPager.SimpleOnPageChangeListener() {

            // A swipe becomes SelectDay with the new position and the date of the day selector's
            // current selection, which may be null.
            override fun onPageSelected(position: Int) {
                onIntent(
                    MviScheduleIntent.SelectDay(
                        PageItemKind.SelectedDay(
                            position,
                            daySelectorAdapter.selectedDay()?.date()
                        )
                    )
                )
            }

        }

    /**
     * Also a page change listener on the pager; it is detached around programmatic moves so only
     * user swipes reach it that way.
     */
    protected open val itemAdapter: ItemAdapter = ItemAdapter()

    /**
     * Passed to the page adapter so it can ask for login through the same intent path.
     */
    protected open val onRequestedAction: () -> Unit = {
        onIntent(MviScheduleIntent.LoginChanged(LoginState.REQUESTED))
    }

    protected open val onActionClick: (ActionModel) -> Unit = {
        onIntent(MviScheduleIntent.ActionClick(it))
    }

    /**
     * Looked up from the registry when the fragment is constructed and shared with the page
     * adapter and handleActionState.
     */
    protected open val actionDispatcher: ActionHandler =
        ServiceLocator.get(AppRegistry.getInstance(), ActionHandlerProvider::class).actionHandler

    companion object

}
