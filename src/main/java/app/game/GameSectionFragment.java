/*
 * Lists the attendees named by an AttendeesTab passed in its arguments. newInstance stores the tab
 * under ARG_GAME_SECTION. Once the activity exists, the fragment creates its adapter and starts
 * loader 0. That loader's query reads the tab back and selects those attendees by serial, sorted
 * by last name, then first name.
 */
package app.game;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapters.AttendeeAdapter;
import util.SearchLoader;

/**
 * A game section of players: the attendees it names; a tap opens the attendee.
 */
public class GameSectionFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private AttendeeAdapter adapter;

    public static GameSectionFragment newInstance(AttendeesTab tab) {
        GameSectionFragment fragment = new GameSectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_GAME_SECTION", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new AttendeeAdapter(requireActivity());
        setListAdapter(adapter);
        // The adapter must exist before the loader starts, because onLoadFinished hands the cursor
        // straight to it.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        AttendeesTab tab = requireArguments().getParcelable("ARG_GAME_SECTION");
        List<String> ids = new ArrayList<>();
        if (tab != null && tab.getAttendees() != null) {
            for (Integer attendee : tab.getAttendees()) {
                ids.add(String.valueOf(attendee));
            }
        }
        // One ? per id keeps the ids as bound arguments, so three ids give IN (?, ?, ?).
        return new SearchLoader(requireContext(), "SELECT serial AS _id, * FROM attendee WHERE serial IN ("
                + String.join(", ", Collections.nCopies(ids.size(), "?")) + ") ORDER BY last_name, first_name",
                ids.toArray(new String[0]));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.setCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter no longer holds data the loader is releasing.
        adapter.setCursor(null);
    }
}
