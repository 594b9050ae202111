/*
 * Shows a dialog list of items read from a cursor. onSetup titles the dialog, wraps a
 * PickerAdapter in an ItemList and starts loader 0. The loader callbacks then pass each cursor to
 * that adapter and clear it on reset. Tapping an item dismisses the dialog.
 */
package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;
import com.selbero.azimov.model.PickerItem;

import app.adapters.PickerAdapter;

import app.config.NavigationConfig;
import app.lists.ItemList;

public class PickerFragment extends ListBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private PickerAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setPadding(10, 10, 10, 10);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 0, the id that onSetup passes to initLoader, has a loader; any other id yields
        // null.
        switch (id) {
            case 0:
                return PickerItem.createLoader(getActivity());
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // adapter is assigned in onSetup before initLoader runs, so it exists by the time a cursor
        // arrives here.
        adapter.setCursor(cursor);
        showEmptyState(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null detaches the old cursor so the adapter stops reading it once the loader
        // releases it.
        if (adapter != null) {
            adapter.setCursor(null);
        }
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        ItemList list = new ItemList();
        getDialog().setTitle(NavigationConfig.getPickerTitle());
        adapter = new PickerAdapter(getActivity(), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        list.addAdapter(adapter);
        setListAdapter(list);
        // initLoader is called last so the adapter and list adapter are already in place when the
        // loader callbacks start.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }
}
