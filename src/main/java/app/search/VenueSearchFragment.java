/*
 * Searches venues through loader id 300. runSearch restarts the loader, and createLoader builds a
 * venue search for a non-empty query. onLoadFinished swaps the cursor into the adapter and reports
 * the count under "venue". The adapter is given the fragment itself, hides headers, and sends row
 * taps to onVenueClick, which opens a VenueModel for the row's Long tag.
 */
package app.search;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.SearchQueries;
import com.selbero.azimov.model.VenueModel;

import app.adapters.ResultsAdapter;
import app.adapters.VenueAdapter;

import util.SearchLoader;

import app.config.NavigationConfig;

/**
 * Search venues
 *
 */
public class VenueSearchFragment extends BaseSearchFragment {
  /** The venue adapter */
  private VenueAdapter venueAdapter = null;
  /** {@inheritDoc} */
  @Override
  protected ResultsAdapter createAdapter() {
    this.venueAdapter =
      new VenueAdapter(this,
        view -> {
        VenueSearchFragment.onVenueClick(view);
        });
    this.venueAdapter.setShowHeaders(false);
    return venueAdapter;
  }

  /**
   * Being static, this click handler uses nothing from the fragment; a row without an id tag is
   * ignored.
   */
  private static void onVenueClick(View view) {
    Long id = (Long)view.getTag();
    if (id != null) {
      VenueModel venueModel = new VenueModel(id);
      venueModel.open();
    }
  }


  /** {@inheritDoc} */
  @Override
  public Drawable getEmptyDrawable() {
    return ImageResources.getDrawable("search_empty_venue_image", true);
  }

  @Override
  public String getEmptyTitle() {
    return NavigationConfig.getVenueEmptyTitle();
  }

  @Override
  public String getEmptyMessage() {
    return NavigationConfig.getVenueEmptyMessage();
  }

  /** {@inheritDoc} */
  @Override
  protected SearchLoader createLoader(int id, final String query) {
    // An empty or null query gets SearchLoader.empty, and any loader id other than 300 gets null.
    if(TextUtils.isEmpty(query)) {
      return SearchLoader.empty(getAppContext());
    }
    else if(id == 300) {
      return SearchQueries.searchVenues(getActivity(), "", "",
          query);
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Clears the adapter's cursor on reset of loader 300, once the adapter exists.
    if(this.venueAdapter != null && loader.getId() == 300) {
      this.venueAdapter.setCursor(null);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // Nothing happens if the fragment is detached or the cursor is null; the count is reported for
    // any loader id.
    if(isAdded() && cursor != null) {
      if(loader.getId() == 300) {
        this.venueAdapter.setLoading(false);
        this.venueAdapter.setCursor(cursor);
      }

      reportResultCount("venue",cursor.getCount());
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void runSearch(Bundle args) {
   // Restarting replaces any venue search still running under id 300 with one for the new args.
   LoaderManager.getInstance(this).restartLoader(300, args,
      this);
  }

}
