package app.sponsorship

import com.pritelor.core.model.AppRegistry
import com.selbero.azimov.services.AppServices
import com.squareup.otto.Subscribe

/**
 * New content may bring other sponsorships: the kept ones are dropped, to be fetched again.
 */
class SponsorshipEventListener {

    @Subscribe
    fun onContentDownloaded(event: AppServices.DbDownloadEvent) {
        if (event.success) {
            dropSponsorships()
        }
    }
}

/** Drops the sponsorships that the registered sponsorship module keeps. */
internal fun dropSponsorships() {
    (AppRegistry.getInstance().get(SponsorshipComponent::class.java) as? SponsorshipFeature)?.cache?.clear()
}
