/*
 * Retries requests that fail with 401 after refreshing the session tokens. The intercepted request
 * goes through the chain once. On a 401, a lock shared by all instances lets only one refresh run
 * at a time, and the stored session is compared with the rejected token. Only a match starts a
 * refresh through a separate pinned client. A failed refresh clears the session and tries an
 * automatic login, and if that login does not succeed the user is logged out. In every 401 case
 * the request is then sent again through the AuthHeaderInterceptor, which uses whatever token is
 * stored by then.
 */
package app.http

import android.net.Uri
import app.auth.TokenStore
import app.auth.UserRoles
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.user.UserManager
import com.pritelor.core.user.UserSession
import com.google.gson.JsonObject
import com.selbero.azimov.services.AppServices
import com.selbero.azimov.services.DocumentLoader
import java.io.IOException
import java.net.HttpURLConnection
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.closeQuietly

class RefreshTokenInterceptor(
    private val userManager: UserManager,
    private val appInfoProvider: AppInfoProvider,
    private val accessTokenInterceptor: AuthHeaderInterceptor,
    private val baseUrl: String? = null,
    private val saveProfileCompat: DocumentLoader = DocumentLoader(),
    private val autoLogin: suspend () -> Boolean = DEFAULT_AUTO_LOGIN
) : Interceptor {

    companion object {
        /**
         * Suspends until the auto-login callback reports its result, which turns the callback API
         * into a Boolean suspend function.
         */
        private val DEFAULT_AUTO_LOGIN: suspend () -> Boolean = {
            suspendCoroutine { continuation ->
                AppServices.getInstance().autoLogin(ResumeCallback(continuation), true)
            }
        }
    }

    /**
     * Client for the refresh call itself, with pins, app headers, the current bearer token and a
     * TokenAuthenticator, but without this interceptor.
     */
    private val client: OkHttpClient =
        HttpClientFactory.Builder().withCertificatePins()
            .addHeaderInterceptor(appInfoProvider)
            .addAuthInterceptor(userManager)
            .addRefreshInterceptor(userManager)
            .build()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Strips the scheme word, so "Bearer abc" becomes "abc"; the value is null when the
        // request had no Authorization header.
        val initialToken = request.header("Authorization")?.replace("Bearer", "")?.trim()

        var response = chain.proceed(request)


        if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The 401 body is released before the refresh, because the response is replaced
            // afterwards.
            response.closeQuietly()
            synchronized(Companion) {
                val roles = userManager.getRoles()
                val session = roles?.let { TokenStore.fromRoles(it) }
                // Only refresh when the stored token is the one that was rejected.
                if (roles != null && session != null && session.getAccessToken() == initialToken) {
                    val refreshResponse = requestRefresh(roles, session)
                    try {
                        // Logout happens only for client or server errors: a synthetic 200 from a
                        // successful auto-login, or a 3xx, keeps the user signed in.
                        if (!refreshResponse.isSuccessful &&
                            refreshResponse.code >= HttpURLConnection.HTTP_BAD_REQUEST
                        ) {
                            userManager.logout()
                        }
                    } finally {
                        refreshResponse.closeQuietly()
                    }
                }
            }
            // The request is re-sent with the token stored now: the refreshed one, or the one that
            // another refresh stored meanwhile.
            response = accessTokenInterceptor.intercept(chain)
        }
        return response
    }

    @Throws(IOException::class)
    private fun requestRefresh(roles: UserRoles, session: UserSession): Response {
        val uri = Uri.parse(baseUrl).buildUpon()
            .path("/v1/live/authenticate/")
            .build()

        val request = Request.Builder()
            .url(uri.toString())
            .post(buildRequestBody(session))
            .build()

        val response = client.newCall(request).execute()
        val token = appInfoProvider.appInfo().deviceToken()
        val failure = response.code
        // A success with a known device token stores the refresh response via saveProfile; a
        // status of 400 or above clears the session and blocks this thread until auto-login
        // completes.
        if (response.isSuccessful) {
            if (token != null) {
                saveProfileCompat.saveProfile(token, response)
            }
        } else if (failure >= HttpURLConnection.HTTP_BAD_REQUEST) {
            userManager.clearSession(roles.userId(), token, session)
            val loginSuccess = runBlocking {
                autoLogin.invoke()
            }
            if (loginSuccess) {
                // Logged in again: report an empty successful response.
                return Response.Builder()
                    .protocol(Protocol.HTTP_1_1)
                    .request(request)
                    .message("success")
                    .body(ByteArray(0).toResponseBody())
                    .code(200)
                    .build()
            }
        }
        return response
    }

    /**
     * Builds the same token and refresh JSON body that TokenAuthenticator builds.
     */
    private fun buildRequestBody(session: UserSession): RequestBody {
        val json = JsonObject()
        json.addProperty("token", session.getAccessToken())
        json.addProperty("refresh", session.getRefreshToken())
        return json.toString()
            .toRequestBody(HttpClientFactory.JSON_MEDIA_TYPE)
    }
}
