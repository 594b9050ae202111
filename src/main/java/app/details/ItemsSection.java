/*
 * Lists the items belonging to an entity or a venue. The loader comes from the model's own
 * factory, chosen by the model's runtime type. Results are shown through an EntityAdapter that is
 * loaded as soon as it is created.
 */
package app.details;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import app.adapters.EntityAdapter;
import app.adapters.ResultsAdapter;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.VenueModel;

import sections.SectionHost;

/**
 * Items belonging to an entity or venue
 * 
 * 
 */
public class ItemsSection extends BaseCursorSection {

  public ItemsSection(Cursor cursor, SectionHost host, Event model) {
    super(cursor, host, model);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Loader<Cursor> loader = null;
    
    // makes sure the model is right
    if(model instanceof Event){
      Event entityModel = (Event) model;
      loader = entityModel.createEntityLoader(getContext());
    } else if(model instanceof VenueModel){
      VenueModel venueModel = (VenueModel) model;
      loader = venueModel.createVenueLoader(getContext());
    }
    return loader;
  }

  @Override
  protected ResultsAdapter createAdapter() {
    ResultsAdapter adapter = new EntityAdapter(getActivity());
    adapter.load();
    return adapter;
  }
}
