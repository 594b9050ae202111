/*
 * Searches sessions through loader id 100 and shows them in a session adapter from AppRegistry,
 * with registration shown and headers hidden. runSearch restarts loader 100, createLoader builds a
 * session search for a non-empty query, and onLoadFinished swaps the cursor in and reports the
 * count under "session". needsEventBus returns true, and the @Subscribe handler redraws rows when
 * a ServiceConfig event arrives. Tapping a row opens an EventTimeFilter for the session id read
 * from the view.
 */
package app.search;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.SearchQueries;

import app.adapters.ResultsAdapter;
import app.adapters.SessionAdapter;

import app.services.ServiceConfig;

import util.SearchLoader;

import app.config.NavigationConfig;

/**
 * A search for events
 *
 */
public class EventSearchFragment extends BaseSearchFragment {
  private SessionAdapter sessionAdapter = null;

  /** {@inheritDoc} */
  @Override
  protected ResultsAdapter createAdapter() {
    sessionAdapter =
      AppRegistry.getInstance().createSessionAdapter(getActivity(), null,
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // A session id of -1 from the view means the row has no session, and the tap is
            // ignored.
            long sessionId = SessionAdapter.getSessionId(view);
            if (sessionId != -1) {
              EventTimeFilter etf =
                new EventTimeFilter(sessionId);
              etf.open();
            }
          }
        });
    sessionAdapter.setShowRegistration(true);
    sessionAdapter.setShowHeaders(false);
    return sessionAdapter;
  }

  @Override
  public Drawable getEmptyDrawable() {
    return ImageResources.getDrawable("search_empty_event_image", true);
  }

  @Override
  public String getEmptyTitle() {
    return NavigationConfig.getEventEmptyTitle();
  }

  @Override
  public String getEmptyMessage() {
    return NavigationConfig.getEventEmptyMessage();
  }


  /**
   * Called when the registration state changes; refreshes the adapter.
   * @param serviceConfig the registration state change
   */
  @Subscribe
  public void onRegistrationStateChanged(ServiceConfig serviceConfig) {
    // The event can arrive before createAdapter has run, hence the null check.
    // notifyDataSetChanged redraws the rows from the current cursor without running the search
    // again.
    if (sessionAdapter != null) {
      sessionAdapter.notifyDataSetChanged();
    }
  }

  /** {@inheritDoc} */
  @Override
  protected SearchLoader createLoader(int id, final String query) {
    // An empty or null query gets SearchLoader.empty, and any loader id other than 100 gets null.
    if (TextUtils.isEmpty(query)) {
      return SearchLoader.empty(getAppContext());
    } else if (id == 100) {
      return SearchQueries.searchSessions(
        getActivity(), query, -1L, null);
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Drops the cursor on reset of loader 100 so the adapter no longer reads from it.
    if (sessionAdapter != null && loader.getId() == 100) {
      sessionAdapter.setCursor(null);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // Results are ignored once the fragment is detached or when the cursor is null. Otherwise the
    // count is reported even for other loader ids.
    if (isAdded() && cursor != null) {
      if (loader.getId() == 100) {
        sessionAdapter.setLoading(false);
        this.sessionAdapter.setCursor(cursor);
      }
      reportResultCount("session",cursor.getCount());
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void runSearch(Bundle args) {
   // Each call cancels any search still running under id 100 and starts a new one with these args.
   LoaderManager.getInstance(this).restartLoader(100, args,
      this);
  }

  @Override
  protected boolean needsEventBus() {
    return true;
  }

}
