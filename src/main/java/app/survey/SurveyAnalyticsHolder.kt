package app.survey

import analytics.Analytics

/**
 * What the surveys report: a survey sent.
 */
class SurveyAnalyticsHolder {

    fun trackSubmitted(surveyId: String) {
        Analytics.get().event("survey submitted: $surveyId").send()
    }
}
