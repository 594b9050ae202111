/*
 * Chooses the loader and results adapter for a venue map section. Venue models supply their own
 * loader, built with the activity, while any other model uses a generic search loader; results are
 * shown through a VenueAdapter.
 */
package app.details;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import app.adapters.ResultsAdapter;
import app.adapters.VenueAdapter;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.VenueModel;

import sections.SectionHost;

import util.SearchLoader;

public class VenueLoaderSection extends MapSectionBase {

    public VenueLoaderSection(Cursor cursor, SectionHost sectionHost, Event model) {
        super(cursor, sectionHost, model);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (model instanceof VenueModel) {
            return ((VenueModel) model).getLoader(getActivity());
        }

        return SearchLoader.create(context);
    }

    @Override
    protected ResultsAdapter createVenueAdapter() {
        return new VenueAdapter(getActivity());
    }
}
