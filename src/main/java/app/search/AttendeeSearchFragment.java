/*
 * Shows attendee search results in a list fed by loader id 400. runSearch restarts that loader
 * with the query arguments, createLoader builds an attendee search for a non-empty query, and
 * onLoadFinished hands the cursor to the adapter and reports the row count under "attendee".
 * Tapping a row posts an AttendeeModel, built from the row view's Long tag, on the event bus. The
 * adapter field is only set by createAdapter, and onLoadFinished uses it without a null check, so
 * createAdapter must run before results arrive.
 */
package app.search;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.model.ImageResources;

import app.adapters.AttendeeAdapter;
import app.adapters.ResultsAdapter;

import app.util.EventBus;
import util.SearchLoader;

import app.config.NavigationConfig;

/**
 * Search attendees
 *
 */
public class AttendeeSearchFragment extends BaseSearchFragment {
  /** The attendee adapter */
  private AttendeeAdapter attendeeAdapter = null;
  /** {@inheritDoc} */
  @Override
  protected ResultsAdapter createAdapter() {

    this.attendeeAdapter =
      new AttendeeAdapter(
        getActivity(), new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The row's tag is read as the attendee id; a row without a tag gives null and the tap
          // is ignored.
          Long id = (Long)view.getTag();
          if (id != null) {
            AttendeeModel am = new AttendeeModel(id);
            EventBus.post(am);
          }
        }
      });
    return attendeeAdapter;
  }

  @Override
  public Drawable getEmptyDrawable() {
     return ImageResources.getDrawable("search_empty_attendee_image", true);
  }

  @Override
  public String getEmptyTitle() {
    return NavigationConfig.getAttendeeEmptyTitle();
  }

  @Override
  public String getEmptyMessage() {
    return NavigationConfig.getAttendeeEmptyMessage();
  }

  /** {@inheritDoc} */
  @Override
  protected SearchLoader createLoader(int id, final String query) {
    // An empty or null query gets SearchLoader.empty instead of a real search, and any loader id
    // other than 400 gets no loader at all.
    if(TextUtils.isEmpty(query)) {
      return SearchLoader.empty(getAppContext());
    }
    else if(id == 400) {
      return AttendeeModel.createSearchLoader(getContext(),query);
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Releases the cursor when loader 400 is reset so the adapter stops reading data the loader no
    // longer owns; the null check covers a reset that comes before createAdapter ran.
    if(this.attendeeAdapter != null && loader.getId() == 400) {
      this.attendeeAdapter.setCursor(null);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // isAdded drops results that arrive after the fragment has left its activity. The count is
    // reported for any loader id, not only 400.
    if(isAdded() && cursor != null) {
      if(
        loader.getId()  == 400) {
        this.attendeeAdapter.setLoading(false);
        this.attendeeAdapter.setCursor(cursor);
      }

      reportResultCount("attendee",cursor.getCount());
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void runSearch(Bundle args) {
   // restartLoader drops any load still running for id 400 and starts a new one with these args,
   // so each new query replaces the previous search.
   LoaderManager.getInstance(this).restartLoader(400, args,
      this);
  }

}
