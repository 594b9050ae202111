/*
 * Adds a shared row click listener that records the tapped row's adapter position and passes the
 * row's id to onItemClick.
 */
package app.ui;

import android.view.View;

import com.selbero.azimov.model.EventTimeFilter;

import app.adapters.SessionAdapter;

import app.util.EventBus;

public abstract class SelectableListFragment extends MasterPaneListFragment {

	protected View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			final long id = SessionAdapter.getIdFromView(view);
			if (id > 0) {
				if (getListView() != null) {
					selectedPosition = getListView().getPositionForView(view);
					// Header rows are subtracted, so list position 3 with one header gives adapter
					// position 2.
					selectedPosition -= getListView().getHeaderViewsCount();
				}
				onItemClick(id);
			}
		}
	};

	protected void onItemClick(long id) {
		EventBus.postSticky(new EventTimeFilter(id));
	}
}
