/*
 * Gives the survey screen its strings through one shared SurveyTexts instance.
 */
package app.survey

import com.selbero.azimov.Controller
import com.selbero.azimov.R

/**
 * The survey screen's parts: its texts.
 */
class SurveysComponent {

    private val texts = SurveyTexts()

    fun getSurveyTexts(): SurveyTexts = texts

    /** The texts of the survey screen's states and buttons. */
    class SurveyTexts {
        /**
         * Each call reads the string from the app context again, so the text follows the app's
         * current resources rather than being fixed when the object is made.
         */
        private fun text(id: Int): String = Controller.getAppContext().getString(id)

        fun emptyTitle() = text(R.string.survey_empty_title)
        fun emptyMessage() = text(R.string.survey_empty_message)
        fun errorTitle() = text(R.string.survey_error_title)
        fun errorMessage() = text(R.string.survey_error_message)
        fun loginTitle() = text(R.string.survey_login_title)
        fun loginMessage() = text(R.string.survey_login_message)
        fun loginActionText() = text(R.string.survey_login_action)
        /**
         * The button shows this text until a survey is sent, and submittedText after that.
         */
        fun submitText() = text(R.string.survey_submit)
        fun submittedText() = text(R.string.survey_submitted)
    }
}
