package menu

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import com.selbero.azimov.R
import com.selbero.azimov.model.AppInfo
import component.FilterRepository
import screen.Screen
import util.AppUtils

/**
 * The filter button of a list's menu: it opens the filter screen, and stands out while a filter is
 * applied to the list (the menu is made again when it changes).
 */
class FilterMenuPresenter(
    private val menu: Menu,
    private val repository: FilterRepository,
    private val screen: Screen,
    private val activity: Activity
) {

    init {
        val item = menu.add(Menu.NONE, R.id.action_filter, Menu.NONE, R.string.filter_title)
            .setIcon(R.drawable.ic_filter)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener {
                AppUtils.LinkOpener.forUrl(activity, AppInfo.getScheme() + "://" + screen.path).open()
                true
            }
        val tint = if (repository.isFiltered(null)) R.color.filter_applied else R.color.icon_tint
        item.icon?.mutate()?.setTint(ContextCompat.getColor(activity, tint))
    }
}
