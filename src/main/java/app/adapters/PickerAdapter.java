package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * The rows of the picker's items, each tap handed to the click listener.
 */
public class PickerAdapter extends RowAdapter {

    public PickerAdapter(Context context, Cursor cursor, View.OnClickListener clickListener) {
        super(context, cursor, "event", clickListener);
    }
}
