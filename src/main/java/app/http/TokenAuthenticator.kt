/*
 * Answers OkHttp's authentication challenge with a retry of the challenged request, sent as a POST
 * that carries the stored access and refresh tokens as JSON. It declines by returning null, so
 * OkHttp stops, when the chain is too long, when a retry was again refused with 401, or when no
 * complete session is stored.
 */
package app.http

import app.auth.TokenStore
import com.pritelor.core.user.UserManager
import com.pritelor.core.user.UserSession
import com.google.gson.JsonObject
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(private val userManager: UserManager) : Authenticator {
    private fun buildRequestBody(session: UserSession): RequestBody {
        val json = JsonObject()
        json.addProperty("token", session.getAccessToken())
        json.addProperty("refresh", session.getRefreshToken())
        return json.toString()
            .toRequestBody(HttpClientFactory.JSON_MEDIA_TYPE)
    }

    /**
     * Counts this response plus every earlier one: a first response gives 1, and a retry of it
     * gives 2.
     */
    private fun countPriorResponses(response: Response): Int {
        var result = 1
        var prior = response.priorResponse
        while (prior != null) {
            result++
            prior = prior.priorResponse
        }
        return result
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        val priorCount = countPriorResponses(response)
        if (priorCount >= 3) {
            // Give up on the third response in the chain.
            return null
        }
        // With priorCount of 2, a 401 means the retry itself was rejected.
        if (priorCount > 1 && response.code == 401) {
            return null
        }

        val session = TokenStore.load(userManager) ?: return null

        if (session.getAccessToken() == null || session.getRefreshToken() == null) {
            return null
        }

        return response.request.newBuilder()
            .post(buildRequestBody(session))
            .build()
    }
}
