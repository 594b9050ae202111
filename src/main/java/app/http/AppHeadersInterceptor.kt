/*
 * Adds the headers produced by AppHeaders to outgoing requests, either to every request or, when
 * restricted, only to hosts matching the two platform domains; other requests pass through
 * unchanged.
 */
package app.http

import app.config.AppHeaders
import com.pritelor.core.model.AppInfoProvider
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AppHeadersInterceptor(appInfoProvider: AppInfoProvider, private val restricted: Boolean) : Interceptor {
    private val appHeaders: AppHeaders

    init {
        this.appHeaders = AppHeaders(appInfoProvider)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val host: String = chain.request().url.host
        // When restricted, app headers are only sent to the platform's own hosts.
        if (this.restricted && (!matchesDomain(host, "platform.example") && !matchesDomain(host, "shortlinks.example"))) {
            return chain.proceed(chain.request())
        }

        val originalHeaders = chain.request()
        val headerBuilder: Request.Builder = originalHeaders.newBuilder()
        for (entry in appHeaders.headers().entries) {
            headerBuilder.header(entry.key, entry.value)
        }
        return chain.proceed(headerBuilder.build())
    }

    /**
     * Matches the domain itself or any subdomain, ignoring case: "Api.Platform.Example" matches
     * "platform.example", while "myplatform.example" does not, because a dot must come before the
     * suffix.
     */
    private fun matchesDomain(host: String, domain: String): Boolean {
        val normalized = host.lowercase()
        return normalized == domain || normalized.endsWith(".$domain")
    }
}
