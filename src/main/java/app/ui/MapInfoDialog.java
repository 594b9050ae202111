/*
 * Shows the map regions flagged for the main map, read from the local database in sort order and
 * then by name, as a list dialog; tapping a region sends a local broadcast that carries its
 * serial. The query runs each time the dialog is built.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbero.azimov.R;
import com.selbero.azimov.model.DatabaseHelper;

/**
 * The maps that the venue map can show (the regions of the main map): choosing one asks the map
 * to show it.
 */
public class MapInfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names;
        long[] serials;
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery(
                "SELECT serial, name FROM map_region WHERE show_main_map = 1 ORDER BY sort_order, name")) {
            names = new String[rows.getCount()];
            serials = new long[rows.getCount()];
            while (rows.moveToNext()) {
                // Both arrays are indexed by cursor position, so the third row fills names[2] and
                // serials[2], and a tap on item 2 sends serials[2].
                serials[rows.getPosition()] = rows.getLong(0);
                names[rows.getPosition()] = rows.getString(1);
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.map_regions_title)
                .setItems(names, (dialog, which) -> LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                        new Intent("com.selbero.azimov.fragments.MapExtended_F.REFRESH_DATA_INTENT")
                                .putExtra("EXTRA_MAP_REGION_SERIAL", serials[which])))
                .create();
    }
}
