package app.survey

import io.reactivex.Observable
import view.MvpView

/**
 * The survey screen: what the user does there, and what it shows.
 */
interface SurveyView : MvpView {
    fun loadIntent(): Observable<LinkedObjectViewModel>

    fun submitIntent(): Observable<SurveyAction>

    fun loginIntent(): Observable<Boolean>

    fun answerIntent(): Observable<SurveyAnswer<*>>

    fun render(viewState: SurveyViewState)
}
