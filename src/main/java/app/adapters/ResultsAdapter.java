package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/**
 * A list adapter over the rows of a loader's cursor. The loader owns the cursor: a new one takes
 * the place of the old one, which is not closed here.
 */
public abstract class ResultsAdapter extends CursorAdapter {

    protected ResultsAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    public void setCursor(Cursor cursor) {
        swapCursor(cursor);
    }

    /** Whether the rows' texts are cut to one line each. */
    protected boolean collapsible;

    /** True starts a load (see load); false ends it, and setCursor then shows the loader's rows. */
    public void setLoading(boolean loading) {
        if (loading) {
            load();
        }
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        notifyDataSetChanged();
    }

    /** Starts a load: the rows shown before go until the loader delivers new ones. */
    public void load() {
        swapCursor(null);
    }

    /** The serial that a row view carries in its tag; -1 for a view without one. */
    public static long getIdFromView(android.view.View view) {
        Object tag = view == null ? null : view.getTag();
        return tag instanceof Long ? (Long) tag : -1L;
    }
}
