/*
 * Base for list panes in master mode: it swaps loader cursors into resultsAdapter, takes its title
 * from navigation and never consumes back presses.
 */
package app.ui;

import android.database.Cursor;
import android.widget.ListView;

import androidx.annotation.NonNull;

import androidx.loader.content.Loader;

import app.adapters.ResultsAdapter;
import app.favorites.Nav;
import app.screen.ScreenMode;

public abstract class MasterPaneListFragment extends EmptyAwareListFragment {
	protected ResultsAdapter resultsAdapter;

	protected int selectedPosition = ListView.INVALID_POSITION;

	@Override
	public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
		if (this.resultsAdapter != null) {
			this.resultsAdapter.swapCursor(data);
		}

		// A resumed fragment reveals its content through setContentVisible; otherwise only
		// setListVisible is called.
		if (isResumed()) {
			setContentVisible(true);
		} else {
			setListVisible(true);
		}
		super.onLoadFinished(loader, data);
	}

	@Override
	public CharSequence getTitle() {
		final Nav nav = getNavigation();
		return nav != null ? nav.getTitle() : "";
	}

	@Override
	public ScreenMode getMode() {
		return ScreenMode.MASTER;
	}

	@Override
	public void onLoaderReset(@NonNull Loader<Cursor> loader) {
		// The cursor is released only while the activity exists and is not finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (this.resultsAdapter != null) {
				this.resultsAdapter.swapCursor(null);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
