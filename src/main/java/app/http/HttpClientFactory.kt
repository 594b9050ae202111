/*
 * Builds OkHttpClient instances through a chainable Builder that wraps one OkHttpClient.Builder.
 * Each with or add method changes that shared builder and returns the same Builder, so
 * interceptors run in the order they are added. build sets a dispatcher backed by the network
 * scheduler and then creates the client. Pinning, caching, HTTPS upgrade, app headers, bearer
 * auth, token refresh and the 401 authenticator are each opt-in steps.
 */
package app.http

import android.content.Context
import app.api.ApiEndpoint
import app.config.PinConfig
import app.di.ServiceLocator
import app.services.Scheduler
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.DebugSettings
import com.pritelor.core.user.UserManager
import com.selbero.azimov.services.DocumentLoader
import java.io.File
import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.Dispatcher
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

object HttpClientFactory {
    /**
     * Shared by the refresh request bodies built in RefreshTokenInterceptor and
     * TokenAuthenticator.
     */
    @JvmField
    val JSON_MEDIA_TYPE: MediaType? = "application/json; charset=utf-8".toMediaType()

    class Builder  constructor(private val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()) {

        fun build(): OkHttpClient {
            return createClientBuilder().build()
        }

        fun withCache(context: Context): Builder {
            val httpCacheDirectory = File(context.getCacheDir(), "http_cache/")
            // 24 MiB
            clientBuilder.cache(Cache(httpCacheDirectory, 25165824L))
            return this
        }

        // Pins are read from the PinConfig registered in ServiceLocator and added host by host to
        // the given pin builder; when debug settings are enabled, no pinner is set at all.
        fun withCertificatePins(pinBuilder: CertificatePinner.Builder = CertificatePinner.Builder()): Builder {
            if (!DebugSettings.getInstance().isEnabled) {
                val pinConfig: PinConfig = ServiceLocator.get(ServiceLocator.instance(), PinConfig::class)
                for (hostnamePins in pinConfig.pins()) {
                    pinBuilder.add(hostnamePins.host(), *hostnamePins.hashes())
                }
                val certificatePinner: CertificatePinner = pinBuilder.build()
                clientBuilder.certificatePinner(certificatePinner)
            }
            return this
        }

        fun withDefaultPins(): Builder {
            return withCertificatePins()
        }

        fun withHttpsUpgrade(): Builder {
            clientBuilder.addInterceptor(HttpsUpgradeInterceptor())
            return this
        }

        // Wraps refresh handling around an AuthHeaderInterceptor, so the retry after a refresh on
        // 401 carries the bearer token stored at that time.
        fun addRefreshTokenInterceptor(
            userManager: UserManager,
            appInfoProvider: AppInfoProvider,
            baseUrl: String = ApiEndpoint.getBaseUrl(),
            saveProfileCompat: DocumentLoader = DocumentLoader()
        ): Builder {
            clientBuilder.addInterceptor(
                RefreshTokenInterceptor(
                    userManager,
                    appInfoProvider,
                    AuthHeaderInterceptor(userManager),
                    baseUrl,
                    saveProfileCompat
                )
            )
            return this
        }

        fun addHeaderInterceptor(appInfoProvider: AppInfoProvider, restricted: Boolean = false): Builder {
            clientBuilder.addInterceptor(AppHeadersInterceptor(appInfoProvider, restricted))
            return this
        }

        fun addAuthInterceptor(userManager: UserManager): Builder {
            clientBuilder.addInterceptor(AuthHeaderInterceptor(userManager))
            return this
        }

        // Sets an OkHttp authenticator rather than an interceptor, so it runs only when a response
        // asks for authentication; a later call replaces the earlier authenticator.
        fun addRefreshInterceptor(userManager: UserManager): Builder {
            clientBuilder.authenticator(TokenAuthenticator(userManager))
            return this
        }

        fun createClientBuilder(): OkHttpClient.Builder {
            val dispatcher: Dispatcher = Dispatcher(Scheduler.network())
            return clientBuilder.dispatcher(dispatcher)
        }
    }
}
