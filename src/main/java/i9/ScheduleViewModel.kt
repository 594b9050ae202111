package i9

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import l9.MviScheduleIntent
import m8.Repository
import m8.SessionSource
import m9.ScheduleData
import n9.PageEntry
import n9.PageItemKind
import n9.PageState
import o9.ScheduleAction
import o9.ScheduleConfig
import sb.MviStore
import java.time.LocalDate

/**
 * The model of the schedule by day: the sessions within the applied filter, a section for each
 * day, loaded anew whenever the schedule shows; the day selected (the link's, else today when the
 * schedule has it, else the first), the action clicked and the login.
 */
class ScheduleViewModel(private val repository: Repository) : ViewModel(),
    MviStore<MviScheduleIntent, DayScheduleViewState, ScheduleConfig>, ScheduleConfig {

    /** What a link to the schedule asks for: the day to open. */
    data class NavParams(val date: LocalDate?)

    private val states = BehaviorSubject.createDefault(DayScheduleViewState(isLoading = true))
    private var requestedDay: LocalDate? = null

    fun setNavParams(params: NavParams) {
        requestedDay = params.date
    }

    fun scheduleViewState(): Observable<DayScheduleViewState> = states.doOnSubscribe { load() }

    override fun states(): Observable<DayScheduleViewState> = scheduleViewState()

    /** Loads on the thread that subscribes, off the main thread. */
    @Synchronized
    private fun load() {
        val data = try {
            group(repository.getSessionsDataSource().sessions(SessionSource()))
        } catch (e: RuntimeException) {
            states.onNext(DayScheduleViewState(error = e))
            return
        }
        val current = states.value!!
        if (data.days.isEmpty()) {
            states.onNext(current.copy(isLoading = false, error = null, data = null, pageState = null))
            return
        }
        val shown = current.pageState?.selectedDay?.date ?: requestedDay ?: LocalDate.now()
        states.onNext(current.copy(isLoading = false, error = null, data = data, isRefresh = true,
            pageState = pageOf(data, PageItemKind.SelectedDay(null, shown))))
    }

    private fun group(sessions: List<m9.SessionItem>): ScheduleData {
        val byDay = sessions.groupBy { it.startTime.toLocalDate() }.toSortedMap()
        return ScheduleData(byDay.keys.toList(), byDay.map { (day, daySessions) -> ScheduleData.Section(day, daySessions) })
    }

    /** The page of the day asked (by index or date; a date the schedule lacks gives the first day). */
    private fun pageOf(data: ScheduleData, asked: PageItemKind.SelectedDay): PageState {
        val index = asked.index?.coerceIn(data.days.indices) ?: data.days.indexOf(asked.date).takeIf { it >= 0 } ?: 0
        val day = PageItemKind.DayItem(data.days[index])
        return PageState(PageItemKind.SelectedDay(index, data.days[index]), day, listOf(PageEntry(day, false)), day)
    }

    @Synchronized
    override fun dispatch(intent: MviScheduleIntent) {
        val current = states.value!!
        when (intent) {
            is MviScheduleIntent.SelectDay -> current.data?.let {
                states.onNext(current.copy(isRefresh = false, pageState = pageOf(it, intent.day)))
            }
            is MviScheduleIntent.ActionClick -> states.onNext(current.copy(action = ScheduleAction.Pending(intent.model)))
            is MviScheduleIntent.ActionSelected -> {
                states.onNext(current.copy(action = null))
                load()
            }
            is MviScheduleIntent.LoginChanged -> states.onNext(current.copy(loginState = intent.state))
        }
    }
}
