package menu

import android.app.Activity
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import app.util.EventBus
import com.selbero.azimov.R
import com.selbero.azimov.model.AppInfo
import com.selbero.azimov.model.SearchClickEvent
import component.FilterRepository
import screen.Screen
import util.AppUtils
import w7.SearchController

/**
 * The filter button of a list's menu: it opens the filter screen, and stands out while a filter is
 * applied to the list (the menu is made again when it changes). Beside it, the search of the
 * list's menu: a query is searched in the app's search, and the list clears its own then.
 */
class FilterMenuPresenter(
    private val menu: Menu,
    private val repository: FilterRepository,
    private val screen: Screen,
    private val activity: Activity
) : SearchController {

    private val searchView = SearchView(activity)
    private val searchItem: MenuItem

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

        searchView.queryHint = activity.getString(R.string.search_hint)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                AppUtils.LinkOpener.forUrl(activity,
                    AppInfo.getScheme() + ":///search?search_query=" + Uri.encode(query)).open()
                EventBus.post(SearchClickEvent(true, true))
                return true
            }

            override fun onQueryTextChange(text: String) = false
        })
        searchView.setOnCloseListener {
            EventBus.post(SearchClickEvent(true, false))
            false
        }
        searchItem = menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.search_label)
            .setActionView(searchView)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    override fun setQuery(query: String?) {
        searchView.setQuery(query, false)
        if (!query.isNullOrEmpty()) {
            searchView.isIconified = false
        }
    }

    override fun close() {
        searchView.setOnQueryTextListener(null)
        searchView.setOnCloseListener(null)
    }
}
