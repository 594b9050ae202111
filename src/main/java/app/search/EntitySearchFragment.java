/*
 * Lists matching entities for a query through loader id 200. runSearch restarts the loader, and
 * createLoader builds the search with an optional entity filter. onLoadFinished puts the cursor
 * into the adapter with grouping off and reports the count under "entity". Tapping a row opens an
 * Event built from the row view's Long tag.
 */
package app.search;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.SearchQueries;

import app.adapters.EntityAdapter;
import app.adapters.ResultsAdapter;

import util.SearchLoader;

import app.config.AppConfig;
import app.config.NavigationConfig;

import favorites.GameConfig;

import com.selbero.azimov.services.AppServices;

/**
 * Search entities
 *
 */
public class EntitySearchFragment extends BaseSearchFragment {
  /** The entity adapter */
  private EntityAdapter entityAdapter = null;
  /** {@inheritDoc} */
  @Override protected ResultsAdapter createAdapter() {
    this.entityAdapter = new EntityAdapter(getActivity(), new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The row's tag holds the entity id; a null tag means the tap does nothing.
        Long id = (Long)view.getTag();
        if(id != null) {
          Event entityModel = new Event(id);
          entityModel.open();
        }
      }
    });
    entityAdapter.setShowHeaders(false);
    return entityAdapter;
  }

  @Override
  public Drawable getEmptyDrawable() {
     return ImageResources.getDrawable("search_empty_event_type_image", true);
  }

  @Override
  public String getEmptyTitle() {
    return NavigationConfig.getEntityEmptyTitle();
  }

  @Override
  public String getEmptyMessage() {
    return NavigationConfig.getEntityEmptyMessage();
  }
  /** {@inheritDoc} */
  @Override
  protected SearchLoader createLoader(int id, final String query) {
    if(TextUtils.isEmpty(query)) {
      return SearchLoader.empty(getAppContext());
    }
    else if(id == 200) {
      // The filter starts as null and is set in two steps. The voting check runs second, so when
      // voting is enabled its single event id replaces any configured entity filter. Example:
      // showsAllEntities is false, a filter is configured and voting is on; the result is a
      // one-element array holding the game's event id.
      String[] filterEntities = null;

      if(!AppServices.getInstance().showsAllEntities()) {
        filterEntities = AppConfig.getEntityFilter();
      }
      final GameConfig gameConfig = new GameConfig();
      if(gameConfig.isVotingEnabled()) {
        filterEntities = new String[]{gameConfig.getEventId()};
      }
      return SearchQueries.searchEntities(getActivity(), query,
        -1,
        null,
        filterEntities);
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Clears the cursor only for this fragment's loader, and only once the adapter exists.
    if(this.entityAdapter != null && loader.getId() == 200) {
      this.entityAdapter.setCursor(null);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    if(isAdded() && cursor != null) {
      if(
        loader.getId()  == 200) {
        // Grouping is switched off on every delivery, before the new cursor is set.
        this.entityAdapter.setGrouped(false);
        this.entityAdapter.setLoading(false);
        this.entityAdapter.setCursor(cursor);
      }
      // Reported whenever the fragment is added and the cursor is non-null, whatever the loader
      // id.
      reportResultCount("entity",cursor.getCount());
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void runSearch(Bundle args) {
   // Restarting replaces any search still running under id 200 with one for the new args.
   LoaderManager.getInstance(this).restartLoader(200, args,
      this);
  }

}
