package app.sponsorship

import presenter.BasePresenter

/**
 * Shows the sponsorships on the view that it is attached to.
 */
class SponsorshipPresenter(private val repository: SponsorshipRepository) : BasePresenter<SponsorshipView>() {

    override fun attachView(view: SponsorshipView) {
        super.attachView(view)
        repository.sponsorships { getView()?.showSponsorships(it) }
    }
}
