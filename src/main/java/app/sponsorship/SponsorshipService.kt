/*
 * Fetches the event's sponsorships from the platform and parses them into view models.
 * fetchSponsorships suspends until the request's callback resumes it, with either the parsed list
 * or the exception that stopped it, and each such failure is also reported to analytics. The
 * repository in this package turns that exception into an empty list.
 */
package app.sponsorship

import app.api.ApiEndpoint
import app.services.EbApiRequest
import app.util.DateUtils
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.EntityId
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject
import sponsorship.SponsorshipViewModel
import java.io.IOException
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The platform's sponsorships of the app's event.
 */
interface SponsorshipService {
    suspend fun fetchSponsorships(): List<SponsorshipViewModel>
}

class SponsorshipServiceImpl(
    private val appInfoProvider: AppInfoProvider,
    private val analytics: SponsorshipAnalytics
) : SponsorshipService {

    /**
     * The request works through a callback, so the coroutine waits here until that callback
     * resumes it once, with a list or with an exception.
     */
    override suspend fun fetchSponsorships(): List<SponsorshipViewModel> = suspendCancellableCoroutine { result ->
        EbApiRequest.create(ApiEndpoint.sponsorship_list)
            .setGet()
            .setParams(mapOf("event" to appInfoProvider.accountInfo.eventCode.orEmpty()))
            .setObjectCallback { success, _, json ->
                try {
                    val list = json?.optJSONArray("sponsorships")
                    // A failed request and a reply with no sponsorships array are treated alike,
                    // and the exception thrown here lands in the catch below.
                    if (!success || list == null) {
                        throw IOException("the platform sent no sponsorships")
                    }
                    result.resume((0 until list.length()).map { toViewModel(list.getJSONObject(it)) })
                } catch (e: Exception) {
                    // Parsing errors from toViewModel reach this branch too, so one malformed
                    // sponsorship fails the whole list.
                    analytics.trackLoadFailure(e.message)
                    result.resumeWithException(e)
                }
            }
            .enqueue()
    }

    @Throws(JSONException::class)
    internal fun toViewModel(json: JSONObject): SponsorshipViewModel {
        val images = json.getJSONArray("images")
        // A missing or null day gives null, and any other day is turned into its instant at UTC.
        // Missing alt text, text color and color become empty strings, while a missing link stays
        // null.
        return SponsorshipViewModel(
            id = EntityId("sponsorship", json.getString("id")),
            day = if (json.isNull("day")) null
                else ZonedDateTime.ofInstant(DateUtils.parse(json.getString("day")).toInstant(), ZoneOffset.UTC),
            images = (0 until images.length()).map {
                val image = images.getJSONObject(it)
                SponsorshipViewModel.ImageViewModel(image.getString("url"), image.getInt("width"), image.getInt("height"))
            },
            altText = json.optString("alt_text"),
            altTextColor = json.optString("alt_text_color"),
            link = if (json.isNull("link")) null else json.getString("link"),
            color = json.optString("color")
        )
    }
}
