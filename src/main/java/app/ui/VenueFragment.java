/*
 * Lists venues under a parent id, filtered by keyword and the hideVr flag, through VenueModel's
 * search loader. A map item is added to the options menu, and tapping it posts a navigation to
 * "/map" on the EventBus. Each time the fragment resumes, it publishes a FavoriteEvent for its
 * current navigation entry, unless there is no entry or no context.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.VenueModel;

import app.favorites.Nav;

import app.resources.ColorAndViewIds;
import app.resources.AppDrawables;

import app.util.EventBus;
import util.SearchLoader;
import util.ViewUtils;

import app.events.EventPublisher;
import app.events.FavoriteEvent;

import app.config.AppConfig;
import app.config.NavigationConfig;

public class VenueFragment extends BaseCategoryListFragment {
    @Override
    protected Class<?> getItemClass() {
        // Returns the runtime class, so a subclass reports itself and not VenueFragment.
        return getClass();
    }

    @Override
    protected Class<?> getCategoryClass() {
        return DetailMenuFragment.class;
    }

    @Override
    protected SearchLoader createCursorLoader(long filterId, long parentId, String keyword, boolean hideVr) {
        // The filterId argument is not used. Results depend only on parentId, keyword and hideVr.
        return VenueModel.createSearchLoader(getActivity(), parentId, keyword, hideVr);
    }

    @Override
    protected Drawable getEmptyIcon() {
        // This icon is shown when the search returns no venues.
        return ViewUtils.getIcon(getAppContext(), ViewUtils.IconType.VENUE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The map item is added after the parent's items, so it follows them in menu order.
        addMapMenuItem(menu);
    }

    /**
     * Adds the map menu item to the menu.
     *
     * @param menu the menu
     */
    protected void addMapMenuItem(Menu menu) {
        Drawable mapIcon = ContextCompat.getDrawable(getContext(), AppDrawables.map_icon);
        // The drawable is tinted with the shared menu tint before it is attached to the item.
        ImageResources.tintDrawable(getAppContext(), mapIcon, ColorAndViewIds.menu_icon_tint);
        MenuItem mapItem = menu.add(NavigationConfig.getMapTitle()).setIcon(mapIcon).setOnMenuItemClickListener(VenueFragment::onMapItemClick);
        // Both branches pin the item to the action bar; the configured case also shows its title
        // next to the icon.
        if (AppConfig.showMapWithText()) {
            mapItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            mapItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * When the map menu item is clicked.
     *
     * @return always false
     */
    private static boolean onMapItemClick(MenuItem item) {
        // Navigation goes through the bus as a Nav path instead of starting a screen directly.
        // Returning false lets the menu's default handling continue.
        EventBus.post(new Nav("/map"));
        return false;
    }

    /**
     * Post a venue event.
     */
    protected void postVenueEvent() {
        // No event is published without a nav item, or while getContext() returns null.
        if (getNavigation() == null || getContext() == null) {
            return;
        }
        EventPublisher.publish(new FavoriteEvent(getNavigation()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the event is published again each time the fragment returns to
        // the foreground.
        postVenueEvent();
    }

    @Override
    protected String getCategoryType() {
        return "venue_category";
    }
}
