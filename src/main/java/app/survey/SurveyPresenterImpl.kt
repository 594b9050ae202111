/*
 * Turns the view's intents into SurveyViewState values pushed to a BehaviorSubject, which the view
 * renders on the main thread. The subject starts in the loading state and replays the latest state
 * to each new attach. Loaded surveys and chosen answers stay in the presenter across attaches and
 * reloads. They are guarded by the answers lock because request results arrive on whatever thread
 * the request completes on.
 */
package app.survey

import com.selbero.azimov.services.AppServices
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Loads the surveys of the linked object for a logged-in user, keeps the answers chosen, and sends
 * a survey; every change is a new state that the view renders, the last one again when it comes back.
 */
internal class SurveyPresenterImpl(
    private val appComponent: SurveysAppComponent,
    private val analytics: SurveyAnalyticsHolder,
    private val dataSource: SurveyDataSource
) : SurveyPresenter() {

    private val disposables = CompositeDisposable()
    private val states = BehaviorSubject.createDefault(SurveyViewState(isLoading = true))
    private var surveys: List<Survey> = emptyList()
    private val answers = mutableMapOf<String, MutableMap<String, Any?>>()

    override fun attachView(view: SurveyView) {
        super.attachView(view)
        disposables.addAll(
            view.loadIntent().subscribe(::load),
            view.loginIntent().subscribe { if (it) states.onNext(SurveyViewState(isOffline = true)) },
            view.answerIntent().subscribe(::answer),
            view.submitIntent().subscribe(::submit),
            states.observeOn(AndroidSchedulers.mainThread()).subscribe { getView()?.render(it) }
        )
    }

    override fun detachView() {
        // clear, not dispose, so the container accepts new subscriptions on the next attach.
        // Pending load and submit requests are dropped as well.
        disposables.clear()
        super.detachView()
    }

    private fun load(linkedObject: LinkedObjectViewModel) {
        if (!AppServices.getInstance().isLoggedIn) {
            states.onNext(SurveyViewState(isOffline = true))
            return
        }
        states.onNext(SurveyViewState(isLoading = true))
        disposables.add(appComponent.load(linkedObject).subscribe({ loaded ->
            synchronized(answers) { surveys = loaded }
            show(false)
        }, { states.onNext(SurveyViewState(error = it)) }))
    }

    private fun answer(answer: SurveyAnswer<*>) {
        synchronized(answers) { answers.getOrPut(answer.surveyId) { mutableMapOf() }[answer.questionId] = answer.value }
        show(false)
    }

    private fun submit(action: SurveyAction) {
        // A copy is sent, so answers chosen while the request runs do not change it.
        val chosen = synchronized(answers) { answers[action.surveyId].orEmpty().toMap() }
        disposables.add(appComponent.submit(action.surveyId, chosen).subscribe({
            analytics.trackSubmitted(action.surveyId)
            synchronized(answers) { surveys = surveys.map { if (it.id == action.surveyId) it.copy(submitted = true) else it } }
            show(true)
        }, { states.onNext(SurveyViewState(error = it)) }))
    }

    private fun show(submitted: Boolean) {
        val items = synchronized(answers) { dataSource.items(surveys, answers) }
        // Every other field takes its default, so this clears the offline, loading and error
        // states. showToast is true only right after a send.
        states.onNext(SurveyViewState(items = items, showToast = submitted))
    }
}
