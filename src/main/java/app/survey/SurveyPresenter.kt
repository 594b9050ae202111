package app.survey

import presenter.BasePresenter

/**
 * Drives the survey screen from what the user does there.
 */
abstract class SurveyPresenter : BasePresenter<SurveyView>()
