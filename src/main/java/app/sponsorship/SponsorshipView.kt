package app.sponsorship

import sponsorship.SponsorshipViewModel
import view.MvpView

/**
 * A screen that shows the event's sponsorships.
 */
interface SponsorshipView : MvpView {
    fun showSponsorships(sponsorships: List<SponsorshipViewModel>)
}
