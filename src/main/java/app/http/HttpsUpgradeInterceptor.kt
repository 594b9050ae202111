/*
 * Rewrites plain http request URLs to https while keeping the rest of the URL, then passes the
 * request on; requests with any other scheme are forwarded unchanged.
 */
package app.http

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HttpsUpgradeInterceptor  constructor() : Interceptor {
    @Throws(IOException::class)
    public override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val updatedRequest = if (request.url.scheme == "http")
            request.newBuilder()
                .url(
                    request.url.newBuilder()
                        .scheme("https")
                        .build()
                )
                .build()
        else
            request

        return chain.proceed(updatedRequest)
    }
}
