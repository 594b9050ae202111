/*
 * Reports sponsorship load failures as analytics events.
 */
package app.sponsorship

import analytics.Analytics

/**
 * What the sponsorships report.
 */
interface SponsorshipAnalytics {
    fun trackLoadFailure(reason: String?)
}

class SponsorshipAnalyticsImpl : SponsorshipAnalytics {

    override fun trackLoadFailure(reason: String?) {
        // A null reason shows as the text "null" in the event name.
        Analytics.get().event("sponsorships not loaded: $reason").send()
    }
}
