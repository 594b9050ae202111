/*
 * Screen registered under "/filters" that builds the filter fragment, its menu presenter and its
 * colours. It lazily takes the FilterComponent from the registry it is given.
 */
package app.filters

import android.app.Activity
import android.content.Context
import android.view.Menu
import colors.DefaultFilterColors
import colors.FilterColors
import com.pritelor.core.model.AppRegistry
import component.FilterComponent
import config.ScreenOptions
import menu.FilterMenuPresenter
import screen.Screen

open class FilterScreen(protected open val product: AppRegistry) : Screen {
    override val path: String
        get() = "/filters"

    override val options: ScreenOptions.Type
        get() = ScreenOptions.FILTERS

    protected open val appComponent: FilterComponent by lazy {
        product.get(FilterComponent::class.java)
    }

    /**
     * Created once per screen object. FilterFragment passes it to ViewModelProvider as the
     * factory, so it backs the activity's view model.
     */
    val filterStore: FilterStore by lazy {
        FilterStore(appComponent, FilterListCombiner())
    }

    open fun createPresenter(menu: Menu, activity: Activity): FilterMenuPresenter {
        return FilterMenuPresenter(menu, appComponent.filterRepository, this, activity)
    }

    open fun createColors(context: Context): FilterColors {
        return DefaultFilterColors(context)
    }

    override fun createFragment(): FilterFragment {
        return FilterFragment()
    }

    /**
     * Holds no resources of its own to release.
     */
    override fun onDestroy() {
        // do nothing
    }
}
