/*
 * A list of events loaded through EventQueries, filtered by the "type" string array in the
 * arguments. setupContent builds a SessionAdapter with favorites shown and expansion off, adds it
 * to the merged list adapter, hides the content and starts the loader. Bus events about calendar
 * entries, reminders and favorite status reload through restartLoader. restartLoader clears
 * countNextLoad, so the load that follows a restart leaves the item count alone and sets the flag
 * again. A registration change only redraws the list.
 */
package app.ui;

import com.squareup.otto.Subscribe;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import app.adapters.SessionAdapter;
import app.data.EventQueries;
import app.favorites.FavoriteChange;
import app.favorites.FavoriteEntry;
import app.favorites.FavoriteEvent;
import app.lists.ItemList;
import app.resources.AppDrawables;
import app.services.ServiceConfig;
import util.SearchLoader;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.ImageResources;

/**
 * An {@link EmptyViewListFragment} that lists events.
 */
public class EventListFragment2 extends EmptyViewListFragment {
	/**
	 * Whether the next finished load adjusts the item count; cleared by a restart
	 */
	protected boolean countNextLoad = true;
	/**
	 * Our {@link View.OnClickListener} to handle clicks on the event views
	 */
	protected View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final ListView listView = EventListFragment2.this.getListView();
			final long eventId = SessionAdapter.getEventId(v);
			// we need the ID otherwise we have nothing to work
			// from
			if ((eventId > 0) && (listView != null)) {
				// Header rows are subtracted so the position indexes adapter rows. For example, a
				// row at list position 3 under one header becomes 2.
				EventListFragment2.this.selectedPosition = listView.getPositionForView(v);
				EventListFragment2.this.selectedPosition -= listView.getHeaderViewsCount();
				new EventTimeFilter(eventId).open();
			}
		}
	};

	@Override
	public Drawable getEmptyIcon() {
		return ImageResources.DrawableBuilder.of(this.getHostContext())
			.load(AppDrawables.emptyEventsIcon)
			.build();
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		super.onLoadFinished(loader, data);

		// The results adapter's old share of the count is replaced by the new row count. For
		// example, 10 rows, a list adapter count of 14 and a results count of 8 give 10 + 14 − 8 =
		// 16.
		if (this.countNextLoad) {
			// adjust the count to account for the item count difference
			this.setItemCount(
				EventTimeFilter.getRowCount(data) + (this.getListView()
					.getAdapter()
					.getCount()) - this.resultsAdapter.getCount());
		}
		else {
			// Skips this one count update only; the next finished load counts again.
			this.countNextLoad = true;
		}
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected SearchLoader createQuery() {
		// This is the key MainTabsFragment.TabsAdapter fills from the tab's types.
		final String[] types = this.getArguments().getStringArray("type");
		return EventQueries.queryEvents(Controller.getContext(), types);
	}

	@Override
	protected void restartLoader() {
		// The flag has to be cleared before super starts the reload, or the finished load would
		// already count.
		this.countNextLoad = false;
		super.restartLoader();
	}

	@Override
	public void setupContent() {
		super.setupContent();
		// The subclass hook sees the merged adapter before the results adapter is added to it.
		this.configureListView(this.adapter);
		// The casts below require the registry to return a SessionAdapter.
		this.resultsAdapter = AppRegistry.getInstance()
			.createSessionAdapter(this.getActivity(), null, this.itemClickListener);
		((SessionAdapter) this.resultsAdapter).prepare();
		((SessionAdapter) this.resultsAdapter).setShowFavorites(true);
		// no expand activity
		((SessionAdapter) this.resultsAdapter).setExpandable(false);
		// set adapter
		this.adapter.addAdapter(this.resultsAdapter);

		// Content stays hidden until the first load finishes.
		this.setContentVisible(false);
		this.startLoader();
	}

	@Subscribe
	public void onCalendarChange(final FavoriteEntry calendarEvent) {
		this.restartLoader();
	}

	@Subscribe
	public void onRegistrationStateChanged(final ServiceConfig config) {
		// Redraws only; the data is not reloaded.
		this.adapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onReminderChange(final FavoriteChange change) {
		this.restartLoader();
	}

	@Subscribe
	public void onStatusChange(final FavoriteEvent event) {
		this.restartLoader();
	}

	protected void configureListView(final ItemList itemList) {
		// allow sub-classes to configure this as they see fit.
	}
}
