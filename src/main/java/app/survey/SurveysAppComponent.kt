/*
 * Wraps the platform's survey requests in Rx types. load emits the parsed surveys of an object,
 * and submit completes once the answers are accepted. Both turn a failed request into an
 * IOException.
 */
package app.survey

import app.api.ApiEndpoint
import app.services.EbApiRequest
import io.reactivex.Completable
import io.reactivex.Single
import org.json.JSONObject
import java.io.IOException

/**
 * The surveys of the platform: those of an object, and the user's answers sent to it.
 */
class SurveysAppComponent {

    fun load(linkedObject: LinkedObjectViewModel): Single<List<Survey>> = Single.create { result ->
        EbApiRequest.create(ApiEndpoint.surveys_list)
            .setGet()
            .setParams(mapOf("obj_types" to linkedObject.objTypes, "id" to linkedObject.id))
            .setObjectCallback { success, _, json ->
                val list = json?.optJSONArray("surveys")
                // A failed request and a reply with no surveys array both go to the error branch.
                if (success && list != null) {
                    result.onSuccess((0 until list.length()).map { toSurvey(list.getJSONObject(it)) })
                } else {
                    // tryOnError drops the error when the subscriber is already gone, as after the
                    // presenter clears its subscriptions.
                    result.tryOnError(IOException("the platform sent no surveys"))
                }
            }
            .enqueue()
    }

    fun submit(surveyId: String, answers: Map<String, Any?>): Completable = Completable.create { result ->
        EbApiRequest.create(ApiEndpoint.surveys_submit)
            .setJsonBody(JSONObject().put("survey_id", surveyId).put("answers", JSONObject(answers)))
            .setObjectCallback { success, _, _ ->
                if (success) result.onComplete() else result.tryOnError(IOException("survey $surveyId not sent"))
            }
            .enqueue()
    }

    /**
     * Ids, titles, questions and options are required and throw JSONException when missing. A
     * missing submitted flag reads as false.
     */
    private fun toSurvey(json: JSONObject): Survey {
        val questions = json.getJSONArray("questions")
        return Survey(json.getString("id"), json.getString("title"), (0 until questions.length()).map {
            val question = questions.getJSONObject(it)
            val options = question.getJSONArray("options")
            Survey.Question(question.getString("id"), question.getString("text"),
                (0 until options.length()).map { i -> options.getString(i) })
        }, json.optBoolean("submitted"))
    }
}
