package app.sponsorship

import sponsorship.SponsorshipViewModel
import java.util.concurrent.ConcurrentHashMap

/**
 * The sponsorships fetched for each event, until new content or the app's return drops them.
 */
class SponsorshipCache {

    private val sponsorships = ConcurrentHashMap<String, List<SponsorshipViewModel>>()

    operator fun get(eventId: String): List<SponsorshipViewModel>? = sponsorships[eventId]

    operator fun set(eventId: String, fetched: List<SponsorshipViewModel>) {
        sponsorships[eventId] = fetched
    }

    fun clear() = sponsorships.clear()
}
