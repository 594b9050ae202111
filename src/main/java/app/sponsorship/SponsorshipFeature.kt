/*
 * Assembles the sponsorship stack from the app registry: a cache, a service built from
 * AppInfoProvider and the analytics instance, and a repository that combines the service, the
 * cache, its own coroutine scope and AppInfoProvider. getSponsorshipPresenter returns a new
 * presenter on each call, and every one of them is built over the repository property.
 */
package app.sponsorship

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.AppRegistry
import delegates.lazyProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import registry.component

internal open class SponsorshipFeature(
    val product: AppRegistry
) : SponsorshipComponent {

    open val cache = SponsorshipCache()

    open val sponsorshipService: SponsorshipService by lazyProperty {
        SponsorshipServiceImpl(
            appInfoProvider = product.component(AppInfoProvider::class),
            analytics
        )
    }

    open val sponsorshipRepository: SponsorshipRepository by lazyProperty {
        SponsorshipRepositoryImpl(
            sponsorshipService,
            cache,
            CoroutineScope(
                context = Dispatchers.IO + Job()
            ),
            product.get(AppInfoProvider::class.java)
        )
    }

    init {
        SponsorshipEventListener()
    }

    open val analytics: SponsorshipAnalytics = SponsorshipAnalyticsImpl()

    override fun getSponsorshipPresenter(): SponsorshipPresenter {
        return SponsorshipPresenter(sponsorshipRepository)
    }

    override fun reset() {}
}
