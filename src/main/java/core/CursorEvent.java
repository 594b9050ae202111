package core;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.model.EventTimeFilter;

import java.util.Date;

import app.adapters.SessionAdapter;
import ui.DatedItem;

/**
 * An event of a loader's rows (EventTimeFilter.columns()), kept as a copy of its row: dated at its
 * start, shown as the session adapter shows its rows.
 */
public class CursorEvent implements DatedItem {

    private final MatrixCursor row;
    private final SessionAdapter adapter;
    private final long serial;
    private final Date date;

    /** The event of the cursor's current row. */
    public CursorEvent(Cursor cursor, SessionAdapter adapter) {
        this.adapter = adapter;
        row = new MatrixCursor(cursor.getColumnNames(), 1);
        Object[] values = new Object[cursor.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i) : cursor.getString(i);
        }
        row.addRow(values);
        row.moveToFirst();
        serial = cursor.getLong(EventTimeFilter.columns().getColumnIndex("_id"));
        int start = EventTimeFilter.columns().getColumnIndex("event.time_start");
        date = cursor.isNull(start) ? null : new Date(cursor.getLong(start) * 1000L);
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        View view = adapter.newView(context, row, parent);
        adapter.bindView(view, context, row);
        return view;
    }

    /** Two items of the same event are equal. */
    @Override
    public boolean equals(Object other) {
        return other instanceof CursorEvent && ((CursorEvent) other).serial == serial;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(serial);
    }
}
