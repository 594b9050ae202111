package app.survey

/** The object (an event, a session, ...) whose surveys a screen shows. */
data class LinkedObjectViewModel(val objTypes: String, val id: String)

/** A survey of the platform with its questions, and whether the user has sent it. */
data class Survey(val id: String, val title: String, val questions: List<Question>, val submitted: Boolean) {

    /** A question and the options that answer it. */
    data class Question(val id: String, val text: String, val options: List<String>)
}

/** The user's answer to a question of a survey. */
data class SurveyAnswer<T>(val surveyId: String, val questionId: String, val value: T)

/** The user sends the answers of a survey. */
data class SurveyAction(val surveyId: String)

/** A row of the survey screen. */
sealed class SurveyListItem {
    data class Header(val title: String) : SurveyListItem()

    data class QuestionItem(val surveyId: String, val question: Survey.Question, val answer: Any?,
                            val editable: Boolean) : SurveyListItem()

    data class Submit(val surveyId: String, val label: String, val enabled: Boolean) : SurveyListItem()
}

/** What the survey screen shows. */
data class SurveyViewState(
    val isOffline: Boolean = false,
    val isLoading: Boolean = false,
    val error: Throwable? = null,
    val items: List<SurveyListItem> = emptyList(),
    val showToast: Boolean = false
)
