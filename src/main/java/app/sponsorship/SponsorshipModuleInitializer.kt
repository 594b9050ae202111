/*
 * Connects sponsorship to shared infrastructure when the module starts. A new
 * SponsorshipEventListener goes onto the event app component's event bus and a
 * SponsorshipEventObserver onto its observers. Glide gets a loader factory so that
 * SponsorshipViewModel models load as InputStreams.
 */
package app.sponsorship

import com.bumptech.glide.Glide
import com.pritelor.core.model.AppRegistry
import com.selbero.azimov.Controller
import registry.moduleComponent
import sponsorship.SponsorshipViewModel
import java.io.InputStream

internal open class SponsorshipModuleInitializer : ModuleInitializer<SponsorshipComponent>() {

    override fun initialize(component: SponsorshipComponent) {
        // Set up the event and observers registry

        val registry = AppRegistry.getInstance()
        val eventAppComponent = registry.moduleComponent(EventAppComponent::class)
        eventAppComponent.eventBus.register(SponsorshipEventListener())
        eventAppComponent.observers.register(SponsorshipEventObserver())

        // Register the model loader for sponsorship images
        Glide.get(Controller.getContext()).registry.append(
            SponsorshipViewModel::class.java,
            InputStream::class.java,
            SponsorshipModelLoaderFactory()
        )
    }
}
