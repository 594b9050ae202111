package app.sponsorship

import android.os.Handler
import android.os.Looper
import com.pritelor.core.model.AppInfoProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sponsorship.SponsorshipViewModel

/**
 * The sponsorships of the app's event: the kept ones, or fetched when none are kept.
 */
interface SponsorshipRepository {
    /** Hands the sponsorships to the callback on the main thread; none when they can't be had. */
    fun sponsorships(callback: (List<SponsorshipViewModel>) -> Unit)
}

class SponsorshipRepositoryImpl(
    private val service: SponsorshipService,
    private val cache: SponsorshipCache,
    private val scope: CoroutineScope,
    private val appInfoProvider: AppInfoProvider
) : SponsorshipRepository {

    private val main = Handler(Looper.getMainLooper())

    override fun sponsorships(callback: (List<SponsorshipViewModel>) -> Unit) {
        val eventId = appInfoProvider.accountInfo.eventCode.orEmpty()
        cache[eventId]?.let {
            callback(it)
            return
        }
        scope.launch {
            val fetched = try {
                service.fetchSponsorships().also { cache[eventId] = it }
            } catch (e: Exception) {
                emptyList()
            }
            main.post { callback(fetched) }
        }
    }
}
