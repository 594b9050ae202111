package helpers;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.SearchLoader;

/**
 * Loads the user's meetings in a screen's loader manager: the events that have their reminder on
 * and are not among the favorites. The change listener hears of each load.
 */
public class EventsLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    /** The id of the meetings' loader, beside the screen's own loaders. */
    public static final int LOADER_ID = 11;

    private final List<Event> events = new ArrayList<>();
    private Runnable onChangeListener;

    public void setOnChangeListener(Runnable onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /** Loads the meetings anew in the loader manager. */
    public void attach(LoaderManager loaderManager) {
        loaderManager.restartLoader(LOADER_ID, null, this);
    }

    /** The meetings of the last load, in time order. */
    public Iterator<Event> items() {
        return new ArrayList<>(events).iterator();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SearchLoader(Controller.getAppContext(), "SELECT event.serial FROM event"
                + " JOIN reminder ON reminder.serial = event.serial AND reminder.enabled = 1"
                + " WHERE event.serial NOT IN (SELECT serial FROM favorite WHERE type = 'event')"
                + " ORDER BY event.time_start");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor rows) {
        events.clear();
        while (rows != null && rows.moveToNext()) {
            events.add(new Event(rows.getLong(0)));
        }
        if (onChangeListener != null) {
            onChangeListener.run();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        events.clear();
    }
}
