package custommap

import androidx.fragment.app.Fragment
import mapregion.MapRegion

/**
 * Shows the regions that it can handle in a fragment of its own.
 */
interface CustomMapProvider {

    fun canHandle(region: MapRegion): Boolean

    fun createFragment(region: MapRegion): Fragment
}
