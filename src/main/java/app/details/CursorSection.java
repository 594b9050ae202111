package app.details;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import app.adapters.EntityAdapter;
import app.adapters.ResultsAdapter;

import com.selbero.azimov.model.Event;

import util.SearchLoader;

import sections.SectionHost;

/**
 * Entity section backed by a cursor loader.
 *
 */
public class CursorSection extends BaseCursorSection {

  public CursorSection(Cursor cursor, SectionHost host, Event model) {
    super(cursor, host, model);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Loader<Cursor> loader = null;

    // makes sure the model is right
    if (model instanceof Event) {
      Event entityModel = (Event) model;

      // we can now load the entity loader
      loader = entityModel.createLoader(getActivity());
    }else{
      loader = SearchLoader.create(getContext());
    }

    return loader;
  }

  @Override
  protected ResultsAdapter createAdapter() {
    ResultsAdapter adapter = new EntityAdapter(getActivity(), true);
    // The adapter is loaded before it is handed back.
    adapter.load();
    return adapter;
  }
}
