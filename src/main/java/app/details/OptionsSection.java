/*
 * Lists session options for an EventTimeFilter model through a SessionAdapter created by the
 * registry. Tapping a row reads its session id from the tapped view and opens that session.
 */
package app.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.loader.content.Loader;

import app.adapters.ResultsAdapter;
import app.adapters.SessionAdapter;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.NavigationHelper;

import sections.SectionHost;

public class OptionsSection extends BaseCursorSection {

  public OptionsSection(Cursor cursor, SectionHost host, Event model) {
    super(cursor, host, model);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Only EventTimeFilter models get a loader; any other model returns null here.
    if (model instanceof EventTimeFilter) {
      return ((EventTimeFilter)model).createOptionsLoader(getActivity());
    }
    
    // No cursor loader at this point
    return null;
  }

  @Override
  protected ResultsAdapter createAdapter() {
    SessionAdapter sessionAdapter = 
      AppRegistry.getInstance().createSessionAdapter(
        getActivity(), null, new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // The id is read back from the tapped view and passed to openSession in its string
            // form.
            String id = String.valueOf(SessionAdapter.getSessionId(v));
            NavigationHelper.openSession(id);
          }
        }
      );
    sessionAdapter.setShowHeader(true);
    return sessionAdapter;
  }
}
