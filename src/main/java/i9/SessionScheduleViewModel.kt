package i9

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import l9.ScheduleIntent
import m8.Repository
import m8.SessionSource
import m9.SessionItem
import o9.ActionState
import o9.ScheduleViewModel
import o9.ScheduleViewState
import sb.MviStore

/**
 * The model of a list of sessions: it loads the sessions of its source whenever the list shows
 * again (so the list follows the filter that was applied meanwhile), asks the list to carry out a
 * tapped action and loads again once it was, and keeps the position to scroll to.
 */
class SessionScheduleViewModel(private val repository: Repository) : ViewModel(),
    MviStore<ScheduleIntent, ScheduleViewState, ScheduleViewModel>, ScheduleViewModel {

    private val states = BehaviorSubject.createDefault(ScheduleViewState(isLoading = true))
    private val loading = CompositeDisposable()
    private var source = SessionSource()

    fun setSessionSource(source: SessionSource) {
        this.source = source
    }

    fun sessionsViewState(): Observable<ScheduleViewState> = states.doOnSubscribe { load() }

    override fun states(): Observable<ScheduleViewState> = sessionsViewState()

    @Synchronized
    override fun dispatch(intent: ScheduleIntent) {
        val current = states.value!!
        when (intent) {
            is ScheduleIntent.ScrollTo -> states.onNext(current.copy(position = intent.position))
            is ScheduleIntent.ActionTapped -> states.onNext(current.copy(action = ActionState.Open(intent.actionModel)))
            is ScheduleIntent.ActionSelection -> {
                states.onNext(current.copy(action = null))
                loadInBackground()
            }
        }
    }

    /** Loads on the thread that subscribes: the list subscribes off the main thread. */
    private fun load() {
        try {
            show(repository.getSessionsDataSource().sessions(source))
        } catch (e: RuntimeException) {
            states.onNext(ScheduleViewState(error = e))
        }
    }

    private fun loadInBackground() {
        val shown = source
        loading.clear()
        loading.add(Single.fromCallable { repository.getSessionsDataSource().sessions(shown) }
            .subscribeOn(Schedulers.io())
            .subscribe(::show) { states.onNext(ScheduleViewState(error = it)) })
    }

    @Synchronized
    private fun show(sessions: List<SessionItem>) {
        states.onNext(states.value!!.copy(isLoading = false, error = null, data = sessions.ifEmpty { null }))
    }

    override fun onCleared() = loading.clear()
}
