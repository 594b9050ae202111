package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * The rows of the categories of one type (its table: event_category, venue_category, ...).
 */
public class CategoryAdapter extends RowAdapter {

    public CategoryAdapter(Context context, Cursor cursor, View.OnClickListener clickListener, String categoryType) {
        super(context, cursor, categoryType, clickListener);
    }

    /** Rows whose tap opens the category. */
    public CategoryAdapter(Context context, Cursor cursor, String categoryType) {
        this(context, cursor, null, categoryType);
    }
}
