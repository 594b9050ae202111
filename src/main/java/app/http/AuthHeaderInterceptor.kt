/*
 * Sets the Authorization header to a bearer token read from TokenStore on every request, so each
 * call uses whatever token is stored at that moment.
 */
package app.http

import app.auth.TokenStore
import com.pritelor.core.user.UserManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthHeaderInterceptor(
    private val userManager: UserManager
) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val session = TokenStore.load(userManager)
        val authToken = session?.getAccessToken()
        val originalHeaders = chain.request()
        val headerBuilder: Request.Builder = originalHeaders.newBuilder()
        // header replaces any Authorization value already on the request.
        headerBuilder.header("Authorization", "Bearer $authToken")
        return chain.proceed(headerBuilder.build())
    }
}
