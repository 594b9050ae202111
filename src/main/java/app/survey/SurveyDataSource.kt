package app.survey

/**
 * The rows of the surveys: each one's title, its questions with the chosen answers, and its button,
 * which sends it once every question is answered.
 */
class SurveyDataSource(private val texts: SurveysComponent.SurveyTexts) {

    fun items(surveys: List<Survey>, answers: Map<String, Map<String, Any?>>): List<SurveyListItem> =
        surveys.flatMap { survey ->
            val chosen = answers[survey.id].orEmpty()
            listOf(SurveyListItem.Header(survey.title)) +
                survey.questions.map { SurveyListItem.QuestionItem(survey.id, it, chosen[it.id], !survey.submitted) } +
                SurveyListItem.Submit(
                    survey.id,
                    if (survey.submitted) texts.submittedText() else texts.submitText(),
                    !survey.submitted && survey.questions.all { chosen[it.id] != null }
                )
        }
}
