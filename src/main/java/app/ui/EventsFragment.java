package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import app.adapters.EventsAdapter;
import app.adapters.SessionAdapter;
import core.CursorEvent;
import core.DateHeader;
import core.EventItem;
import core.MeetingChangeEvent;
import resourceids.LayoutIds;
import app.services.Scheduler;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.Event;

import com.squareup.otto.Subscribe;

import app.data.EventQueries;
import app.favorites.FavoriteChange;
import app.favorites.FavoriteChangeEvent;
import app.favorites.FavoriteEntry;

import helpers.EventsLoader;

import util.TimeZones;

import ui.DatedItem;

public class EventsFragment extends BaseAdListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private ArrayAdapter<DatedItem> listAdapter;

    private EventsLoader eventsLoader;

    /**
     * Mixes cursor events, calendar items and date headers, and is kept sorted by date after each
     * merge.
     */
    private final List<DatedItem> allItems = new Vector<>();

    private List<DatedItem> visibleItems = new ArrayList<>();

    /**
     * One current list per item kind. It is used to find that kind's old entries in allItems and
     * remove them. It is null after onDestroy.
     */
    private Map<Class, Vector<DatedItem>> itemsByType = new HashMap<>();

    private SessionAdapter eventsModel;

    private final Object itemsLock = new Object();

    private final Object cursorLock = new Object();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three keys must be present before any loader or calendar callback runs, because the
        // code reads these lists without null checks.
        itemsByType.put(CursorEvent.class, new Vector<>());
        itemsByType.put(EventItem.class, new Vector<>());
        itemsByType.put(DateHeader.class, new Vector<>());

        eventsLoader = new EventsLoader();
        // reload the calendar items whenever the loader reports a change
        eventsLoader.setOnChangeListener(this::loadCalendarItems);
        eventsModel = AppRegistry.getInstance().createSessionAdapter(getActivity(), null, null);
        eventsModel.load();
    }

    @Override
    public void onDestroy() {
        eventsLoader = null;
        synchronized (this) {
            allItems.clear();
            itemsByType = null;
        }
        listAdapter = null;
        super.onDestroy();
    }

    @Subscribe
    public void onCalendarChange(final FavoriteEntry change) {
        restartLoader();
    }

    @Subscribe
    public void onFavoriteChange(final FavoriteChangeEvent change) {
        restartLoader();
    }

    @Subscribe
    public void onMeetingChange(final MeetingChangeEvent change) {
        // A meeting change re-attaches the events loader instead of restarting cursor loader 10.
        eventsLoader.attach(LoaderManager.getInstance(this));
    }

    @Subscribe
    public void onReminderChange(final FavoriteChange change) {
        restartLoader();
    }

    private void restartLoader() {
        // Id 10 is the only id that onCreateLoader and onLoadFinished accept. Restarting drops the
        // old loader's data and builds a new loader from the current arguments.
        LoaderManager.getInstance(this).restartLoader(10, null, this);
    }


    /**
     * Refresh the items visible.
     */
    private void refreshItems() {
        addDateHeaders();
        // Sort and update the list.
        allItems.sort(EventsFragment::compareByDate);
        // post to the list view to updated
        if (null != adListView) {
            // Only when the list view exists do I update it
            adListView.post(this::updateListView);
        }
    }

    private void addDateHeaders() {
        final List<DatedItem> dateHeaders = itemsByType.get(DateHeader.class);
        // Old headers are removed by equality before being rebuilt, so headers never pile up
        // across refreshes.
        for (DatedItem header : dateHeaders) {
            allItems.remove(header);
        }
        dateHeaders.clear();
        // Build new date headers
        Set<Date> uniqueDates = new HashSet<>();
        final Calendar calendar = Calendar.getInstance();
        // Items are grouped by UTC day. For example, an item at 14:35:12.250 UTC gets the header
        // dated 00:00:00.000 UTC of the same day.
        calendar.setTimeZone(TimeZones.utc());
        // At this point allItems holds no headers, so only real items produce days.
        for (int i = 0; i < allItems.size(); i++) {
            // Add the date
            calendar.setTime(allItems.get(i).getDate());
            // clear off the time
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date date = calendar.getTime();
            // Dates compare by milliseconds, so exactly one header is made per day.
            if (uniqueDates.add(date)) {
                // we have a new unique item, add it to the list
                dateHeaders.add(new DateHeader(date));
            }
        }
        // Headers are appended unsorted; refreshItems sorts them into place afterwards.
        allItems.addAll(dateHeaders);
    }

    private void onCursorLoaded(Cursor cursor) {
        // An empty cursor also reports after-last, so an empty result returns here and keeps the
        // previous cursor items.
        if (null == cursor || cursor.isClosed() || cursor.isAfterLast()) {
            return;
        }
        synchronized (cursorLock) {
            final List<DatedItem> cursorItems = itemsByType.get(CursorEvent.class);
            // The old items are copied before the clear so the merge can remove exactly them from
            // allItems.
            final List<DatedItem> oldCursorItems = new ArrayList<>(cursorItems);
            // Need to find the cursor items as well
            cursorItems.clear();
            while (cursor.moveToNext()) {
                cursorItems.add(new CursorEvent(cursor, eventsModel));
            }
            // A copy is posted so that a later rebuild of the shared list cannot change what this
            // merge sees.
            final List<DatedItem> newItems = new ArrayList<>(cursorItems);
            // The merge runs on the Scheduler, outside cursorLock; replaceItems synchronizes on
            // this to serialize merges.
            Scheduler.getInstance().execute(() -> onItemsReady(newItems, oldCursorItems));
        }
    }

    private void loadCalendarItems() {
        // load the calendar items for the events
        final FragmentActivity activity = getActivity();
        if (null == activity) {
            // exit if no activity is associated with the calendar entry
            return;
        }
        // This lock is separate from cursorLock, so cursor and calendar rebuilds can overlap; each
        // one touches only its own list.
        synchronized (itemsLock) {
            final List<DatedItem> items = itemsByType.get(EventItem.class);
            final List<DatedItem> oldCalendarItems = new ArrayList<>(items);
            items.clear();
            // Build the new calendar items
            Iterator<Event> iterator = eventsLoader.items();
            while (iterator.hasNext()) {
                items.add(AppRegistry.getInstance().createEventItem(iterator.next(), activity));
            }
            final List<DatedItem> newCalendarItems = new ArrayList<>(items);
            // When both lists are empty, the merge would change nothing.
            if (!oldCalendarItems.isEmpty() || !newCalendarItems.isEmpty()) {
                // only post when there are old or new calendar items
                Scheduler.getInstance().execute(() -> onCalendarItemsReady(newCalendarItems, oldCalendarItems));
            }
        }
    }

    private void onItemsReady(List<DatedItem> newItems, List<DatedItem> oldItems) {
        replaceItems(newItems, oldItems);
    }

    private void onCalendarItemsReady(List<DatedItem> newItems, List<DatedItem> oldItems) {
        // query each new item's date before merging the items
        for (DatedItem item : newItems) {
            item.getDate();
        }
        replaceItems(newItems, oldItems);
    }

    private static int compareByDate(DatedItem left, DatedItem right) {
        Date leftDate = left.getDate();
        Date rightDate = right.getDate();
        // Equal dates, including both null, count as equal. A null date sorts first.
        if (leftDate == rightDate) {
            return 0;
        } else if (null == leftDate) {
            return -1;
        } else if (null == rightDate) {
            return 1;
        }
        return leftDate.compareTo(rightDate);
    }

    private void updateListView() {
        // update the adapter
        visibleItems.clear();
        visibleItems.addAll(allItems);
        // Invalidate to update.
        if (null != listAdapter) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results from any loader other than id 10 are ignored.
        if (!(loader.getId() == 10)) {
            return;
        }
        // load the cursor data model
        onCursorLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Nothing to do here
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // give the events loader this fragment's loader manager
        eventsLoader.attach(LoaderManager.getInstance(this));
        if (null == listAdapter) {
            listAdapter = new EventsAdapter(getActivity(), LayoutIds.rowLayout, visibleItems);
            // The adapter does not notify on its own changes; updateListView calls
            // notifyDataSetChanged after refilling.
            listAdapter.setNotifyOnChange(false);
        }
        adListView.setAdapter(listAdapter);
        // set up the ad config and start the list
        adListView.setAdConfig(getDefaultFilter());
        adListView.start();
        restartLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // the event types to load come from the fragment arguments
        if (id != 10) {
            return null;
        }
        Bundle fragmentArgs = getArguments();
        // Without fragment arguments no loader is created.
        if (null == fragmentArgs) {
            return null;
        }
        String[] fragmentTypes = fragmentArgs.getStringArray("type");

        // A missing "type" array becomes an empty array rather than null.
        String[] types = null == fragmentTypes ? new String[0] : fragmentTypes;
        return EventQueries.queryEvents(getActivity(), types);
    }

    /**
     * Removal uses equals, so the old items must be the same objects or equal to the ones
     * previously added.
     */
    synchronized void replaceItems(List<DatedItem> newItems, List<DatedItem> oldItems) {
        // A merge posted before onDestroy finds the items gone, and has nothing to show.
        if (itemsByType == null) {
            return;
        }
        allItems.removeAll(oldItems);
        allItems.addAll(newItems);
        refreshItems();
    }
}
