package app.sponsorship

/**
 * Exposes the presenter as BasePresenter; SponsorshipFeature supplies a SponsorshipPresenter.
 */
interface SponsorshipComponent : AppComponent {

    fun getSponsorshipPresenter(): BasePresenter
}
