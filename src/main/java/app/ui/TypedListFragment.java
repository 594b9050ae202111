/*
 * Lists attendees for the current session's attendee id, filtered by the "type" argument when
 * arguments exist. setupContent builds the adapter and starts the loader only if the user may view
 * attendees; otherwise it shows the content area with the empty state cleared and loads nothing. A
 * tap posts an AttendeeModel for the tapped id on the event bus. A favorite status event reloads
 * the list.
 */
package app.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.view.View;

import app.adapters.AttendeeAdapter;
import app.config.NavigationConfig;
import app.data.UserSession;
import app.favorites.FavoriteEvent;
import app.util.EventBus;
import util.SearchLoader;

import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.services.AppServices;

/**
 * An {@link EmptyViewListFragment} that shows attendees restricted by type (optional)
 */
public class TypedListFragment extends EmptyViewListFragment {
	@Override
	protected SearchLoader createQuery() {
		final String attendeeId = UserSession.getAttendeeId();
		final Bundle args = this.getArguments();
		String[] types = null;

		if (args != null) {
			types = args.getStringArray("type");

			// With arguments that lack "type", types is null and is passed on as null.
			return AttendeeModel.queryByTypes(this.getActivity(), attendeeId, types);
		}
		else {
			return AttendeeModel.query(this.getActivity(), attendeeId);
		}
	}

	@Override
	public CharSequence getTitle() {
		return NavigationConfig.getAttendeesTitle();
	}

	@Override
	public void setupContent() {
		super.setupContent();

		if (AppServices.getInstance().canViewAttendees()) {
			this.resultsAdapter = new AttendeeAdapter(this.getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Expects the view's tag to be a Long id; non-positive ids are ignored.
					final long id = (Long) v.getTag();

					if (id > 0) {
						TypedListFragment.this.selectedPosition =
							TypedListFragment.this.getListView().getPositionForView(v);
						// Subtracts the header rows so the position indexes adapter rows rather
						// than list rows.
						TypedListFragment.this.selectedPosition -=
							TypedListFragment.this.getListView().getHeaderViewsCount();
						EventBus.post(new AttendeeModel(id));
					}
				}
			});
			this.adapter.addAdapter(this.resultsAdapter);

			this.setContentVisible(false);
			this.startLoader();
		}
		else {
			// Without permission, the content area is shown with the empty state cleared and no
			// loader is started.
			this.setContentVisible(true);
			this.clearEmptyState();
		}
	}

	@Subscribe
	public void onStatusChange(final FavoriteEvent event) {
		this.restartLoader();
	}
}
