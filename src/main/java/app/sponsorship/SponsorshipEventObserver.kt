package app.sponsorship

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * When the app comes back to the foreground, the sponsorships may have changed: they are fetched
 * again.
 */
class SponsorshipEventObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() = dropSponsorships()
}
