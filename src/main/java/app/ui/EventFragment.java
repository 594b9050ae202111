/*
 * Sets up the shared category list for events. It names EventListFragment as the category class
 * and "event_category" as the type, supplies an event query for the list loader, and gives an
 * event empty title and icon. Each onResume also publishes a RefreshEvent that carries the current
 * navigation.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import com.selbero.azimov.model.TimeUtils;

import app.config.NavigationConfig;

import util.SearchLoader;
import util.ViewUtils;

import app.events.EventPublisher;
import app.events.RefreshEvent;

public class EventFragment extends BaseCategoryListFragment {

    @Override
    protected Class getCategoryClass() {
        return EventListFragment.class;
    }

    @Override
    protected String getCategoryType() {
        return "event_category";
    }

    protected void postEventChanged() {
        if (getNav() != null) {
            // Published only when navigation exists and getContext() is non-null.
            if (getContext() != null) {
                EventPublisher.publish(new RefreshEvent(getNav()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh event is published each time onResume runs.
        postEventChanged();
    }

    @Override
    protected String getEmptyTitle() {
        // The base class's empty title is passed to NavigationConfig, which decides the title that
        // is shown.
        return NavigationConfig.getEmptyEventTitle(super.getEmptyTitle());
    }

    @Override
    protected Class getItemClass() {
        return this.getClass();
    }

    @Override
    protected SearchLoader createCursorLoader(long filterId, long parentId, String search, boolean queryAll) {
        // The filter, parent, search and queryAll values are passed through unchanged, and the
        // last argument is null in this call.
        return TimeUtils.queryEvents(getActivity(), filterId, parentId, search, queryAll, null);
    }

    @Override
    protected Drawable getEmptyIcon() {
        return ViewUtils.getIcon(getAppContext(), ViewUtils.IconType.EVENT);
    }
}
