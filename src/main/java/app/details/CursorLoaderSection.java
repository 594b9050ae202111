package app.details;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;

import app.adapters.EventAdapter;
import app.adapters.ResultsAdapter;

import types.SectionType;

import util.SearchLoader;

import sections.SectionHost;

public class CursorLoaderSection extends BaseCursorSection {

  public CursorLoaderSection(Cursor cursor, SectionHost host, Event model) {
    super(cursor, host, model);
  }

  @Override
  protected ResultsAdapter createAdapter() {
    // Returns null when there is no activity.
    ResultsAdapter adapter = null;
    if (getActivity() != null) {
      adapter = new EventAdapter(getActivity());
      adapter.load();
    }
    return adapter;
  }
  
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    SearchLoader loader = SearchLoader.create(getContext());
    
    FragmentActivity activity = getActivity();
    // Without an activity, a plain SearchLoader is returned.
    if (activity == null) {
    	return loader;
    }
    // The model is cast by section kind: EventTimeFilter for events, Event for index
    // entries. A model of another type throws ClassCastException. Other kinds keep the plain
    // SearchLoader.
    if(isSectionType(SectionType.EVENT)){
      // Events
      loader = ((EventTimeFilter) model).createEventLoader(activity);
    } else if (isSectionType(SectionType.INDEX)) {
      // Index entries
      loader = ((Event)model).createIndexLoader(activity);
    }

    // Return the loader
    return loader;
  }
}
