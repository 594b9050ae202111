/*
 * Component contract that exposes the sponsorship presenter, typed only as BasePresenter<*>.
 */
package app.sponsorship

import presenter.BasePresenter

interface SponsorshipComponent : AppComponent {

    fun getSponsorshipPresenter(): BasePresenter<*>
}
