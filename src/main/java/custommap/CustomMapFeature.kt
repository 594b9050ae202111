package custommap

import mapregion.MapRegionRepository
import mapregion.SqlMapRegionRepository
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Maps of other kinds than Google's for some regions: the providers that can show a region, and
 * the regions from the content database. The Controller registers it.
 */
class CustomMapFeature {

    val providers = Providers()

    val mapRegionRepository: MapRegionRepository = SqlMapRegionRepository()

    /** The providers of custom maps, in the order they were registered. */
    class Providers {

        private val providers = CopyOnWriteArrayList<CustomMapProvider>()

        fun register(provider: CustomMapProvider) {
            providers.add(provider)
        }

        fun getAll(): List<CustomMapProvider> = providers
    }
}
