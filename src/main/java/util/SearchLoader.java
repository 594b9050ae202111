/*
 * Runs one SQL query against DatabaseHelper's database on the loader's background thread and hands
 * the Cursor to the loader's callbacks. The loader keeps the last delivered cursor in its cursor
 * field and closes it when a newer one replaces it or when the loader resets. The four static
 * factories all build a loader with a null query, which yields an empty cursor.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.loader.content.AsyncTaskLoader;

import com.selbero.azimov.model.DatabaseHelper;

/**
 * Loads the rows of one query of the content database off the main thread. A loader made without
 * a query loads no rows.
 */
public class SearchLoader extends AsyncTaskLoader<Cursor> {

    private final String sql;
    private final String[] args;
    private Cursor cursor;

    public SearchLoader(Context context, String sql, String... args) {
        super(context);
        this.sql = sql;
        this.args = args;
    }

    public static SearchLoader create(Context context) {
        return new SearchLoader(context, null);
    }

    public static SearchLoader forContext(Context context) {
        return create(context);
    }

    public static SearchLoader empty(Context context) {
        return create(context);
    }

    public static SearchLoader createEmpty(Context context) {
        return create(context);
    }

    /** The rows, queried on the calling thread; the caller closes them. */
    public Cursor getCursor() {
        // This runs the query on the calling thread and bypasses the cursor field, so the loader
        // never closes this cursor.
        return loadInBackground();
    }

    @Override
    public Cursor loadInBackground() {
        if (sql == null) {
            // No rows, but the "_id" column that CursorAdapter requires is present.
            return new MatrixCursor(new String[]{"_id"});
        }
        Cursor rows = DatabaseHelper.getDatabase().rawQuery(sql, args);
        // Counting makes the query run and fill its window here on the background thread, not on
        // the first read on the main thread.
        rows.getCount();
        return rows;
    }

    @Override
    public void deliverResult(Cursor rows) {
        // The new cursor is stored before the old one is closed. The old one is closed only after
        // delivery, so the receiver has already switched away from it. When the loader is stopped,
        // the result is only cached here and onStartLoading delivers it later.
        Cursor old = cursor;
        cursor = rows;
        if (isStarted()) {
            super.deliverResult(rows);
        }
        if (old != null && old != rows && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // A change reported while stopped, or no cached cursor, starts a fresh query after any
        // cached result has been redelivered.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
