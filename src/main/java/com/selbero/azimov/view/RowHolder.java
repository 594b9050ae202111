package com.selbero.azimov.view;

import android.util.SparseArray;
import android.view.View;

import com.selbero.azimov.R;

/**
 * The views of a list row, found once by id and kept on the row.
 */
public class RowHolder {

    private final View row;
    private final SparseArray<View> views = new SparseArray<>();

    private RowHolder(View row) {
        this.row = row;
    }

    /** The holder of the row, made on first use. */
    public static RowHolder of(View row) {
        RowHolder holder = (RowHolder) row.getTag(R.id.rowHolder);
        if (holder == null) {
            holder = new RowHolder(row);
            row.setTag(R.id.rowHolder, holder);
        }
        return holder;
    }

    /** The row's view with the id; null when the row has none. */
    public View findView(int id) {
        int index = views.indexOfKey(id);
        if (index >= 0) {
            return views.valueAt(index);
        }
        View view = row.findViewById(id);
        views.put(id, view);
        return view;
    }
}
