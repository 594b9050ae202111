package app.details;

import android.database.Cursor;

import com.selbero.azimov.model.Event;

import app.adapters.ResultsAdapter;
import sections.SectionHost;

/**
 * A section of the places around an item: the rows of the adapter that createVenueAdapter gives.
 */
public abstract class MapSectionBase extends BaseCursorSection {

    protected MapSectionBase(Cursor cursor, SectionHost host, Event model) {
        super(cursor, host, model);
    }

    protected abstract ResultsAdapter createVenueAdapter();

    @Override
    protected ResultsAdapter createAdapter() {
        return createVenueAdapter();
    }
}
