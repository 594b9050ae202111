package com.pritelor.library.feature.schedule.view.widget.page

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.sponsorship.SponsorshipComponent
import app.sponsorship.SponsorshipPresenter
import app.sponsorship.SponsorshipView
import com.bumptech.glide.Glide
import com.pritelor.core.model.AppRegistry
import com.selbero.azimov.services.AppServices
import f4.ActionHandler
import f4.ActionModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import k4.ActionBinder
import kotlinx.coroutines.CoroutineScope
import l9.MviScheduleIntent
import m8.AppComponent
import m8.ScheduleSettings
import m9.ScheduleData
import n9.PageEntry
import n9.PageItemKind
import n9.PageState
import sponsorship.SponsorshipViewModel
import util.AppUtils
import t9.SessionAdapter
import t9.SessionRowFactory
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The pages of the schedule by day: the banners of the day's sponsors (those of every day and those
 * of that day), then a list of the sessions of the day. An action needs a signed-in user; without
 * one it asks for the login. The page shown is reported as the day selected, and an entry of
 * another day's page asks the pager to go there.
 */
class SchedulePageAdapter(
    private val context: Context,
    private val scheduleSettings: ScheduleSettings,
    private val appComponent: AppComponent,
    actionHandler: ActionHandler,
    private val onRequestedAction: () -> Unit,
    private val onActionClick: (ActionModel) -> Unit,
    private val scope: CoroutineScope
) : PagerAdapter(), SponsorshipView {

    private val actionBinder = ActionBinder(actionHandler)
    private val rowFactory = SessionRowFactory()
    private val titleFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    private val intents = PublishSubject.create<MviScheduleIntent>()
    private val updates = PublishSubject.create<PageState>()
    private val loads = CompositeDisposable()
    private val pages = mutableMapOf<Int, RecyclerView>()
    private val pendingScroll = mutableMapOf<Int, Int>()
    private var sections: List<ScheduleData.Section> = emptyList()
    private var primaryPage = -1
    /** Whether the pager has shown the page of the state since the pages changed. */
    private var settled = true
    private var sponsorships: List<SponsorshipViewModel> = emptyList()
    private val sponsorshipPresenter = AppRegistry.getInstance().get(SponsorshipComponent::class.java)
        .getSponsorshipPresenter() as SponsorshipPresenter

    init {
        sponsorshipPresenter.attachView(this)
    }

    override fun showSponsorships(sponsorships: List<SponsorshipViewModel>) {
        this.sponsorships = sponsorships
        notifyDataSetChanged()
    }

    fun pageIntents(): Observable<MviScheduleIntent> = intents

    /**
     * Shows the sections, and the page states that follow: first the given one, with the session
     * going on or next when its day is today, then those that entries of other pages ask for.
     */
    fun pageUpdates(sections: List<ScheduleData.Section>, pageState: PageState?): Observable<PageState> {
        this.sections = sections
        pendingScroll.clear()
        notifyDataSetChanged()
        val first = pageState?.selectedDay?.index?.let { index ->
            primaryPage = index
            settled = false
            val now = ZonedDateTime.now(ZoneId.of(scheduleSettings.settings().timeZoneId()))
            val next = sections[index].takeIf { it.day == now.toLocalDate() }?.sessions
                ?.firstOrNull { !(it.endTime ?: it.startTime).isBefore(now) }
            pageState.copy(entries = next?.let { listOf(PageEntry(PageItemKind.EventItem(it), true)) })
        }
        return if (first == null) updates else updates.startWith(first)
    }

    /** Shows an entry again on its page, and brings it into view when it asks to scroll. */
    fun updateEntry(entry: PageEntry) {
        val index = pageOf(entry.item) ?: return
        val position = (entry.item as? PageItemKind.EventItem)?.let { sections[index].sessions.indexOf(it.session) }
            ?.takeIf { it >= 0 } ?: 0
        val page = pages[index]
        page?.adapter?.notifyItemChanged(position)
        if (entry.scroll) {
            if (page == null) pendingScroll[index] = position else page.scrollToPosition(position)
        }
        if (index != primaryPage) {
            primaryPage = index
            updates.onNext(PageState(PageItemKind.SelectedDay(index, sections[index].day), entry.item,
                listOf(entry).filter { it.item is PageItemKind.EventItem }))
        }
    }

    private fun pageOf(item: PageItemKind): Int? = when (item) {
        is PageItemKind.SelectedDay -> item.index ?: sections.indexOfFirst { it.day == item.date }
        else -> sections.indexOfFirst { it.day == item.time?.toLocalDate() }
    }.takeIf { it in sections.indices }

    fun clear() {
        sponsorshipPresenter.detachView()
        loads.clear()
        pages.clear()
        sections = emptyList()
        intents.onComplete()
        updates.onComplete()
    }

    override fun getCount() = sections.size

    override fun getPageTitle(position: Int): CharSequence = sections[position].day.format(titleFormat)

    override fun getItemPosition(page: Any) = POSITION_NONE

    override fun isViewFromObject(view: View, page: Any) = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val adapter = SessionAdapter(rowFactory, appComponent.repository().getSessionsDataSource(), actionBinder, scope) {
            if (AppServices.getInstance().isLoggedIn) onActionClick(it) else onRequestedAction()
        }
        val page = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        loads.add(adapter.load(sections[position].sessions).subscribe {
            pendingScroll.remove(position)?.let { page.scrollToPosition(it) }
        })
        pages[position] = page
        val day = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        sponsorships.filter { it.day == null || it.day.toLocalDate() == sections[position].day }
            .forEach { day.addView(banner(it)) }
        day.addView(page, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        container.addView(day)
        return day
    }

    /** The sponsor's banner: its image, in its colour; a tap opens its link. */
    private fun banner(sponsorship: SponsorshipViewModel) = ImageView(context).apply {
        contentDescription = sponsorship.altText
        setBackgroundColor(Color.parseColor(sponsorship.color))
        adjustViewBounds = true
        sponsorship.link?.let { link -> setOnClickListener { AppUtils.openUrl(context, link) } }
        Glide.with(context).load(sponsorship).into(this)
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
        if (pages[position]?.parent === page) pages.remove(position)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, page: Any) {
        if (!settled) {
            // the pager lays out its first page before it moves to the day of the state
            settled = position == primaryPage
            return
        }
        if (position != primaryPage && position in sections.indices) {
            primaryPage = position
            intents.onNext(MviScheduleIntent.SelectDay(PageItemKind.SelectedDay(position, sections[position].day)))
        }
    }
}
