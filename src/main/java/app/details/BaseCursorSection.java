package app.details;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.view.EventItem;

import app.adapters.ResultsAdapter;
import app.resources.ValueIds;
import sections.SectionHost;
import sections.SectionState.Visibility;
import sections.ViewCreator;

/**
 * A section that lists rows of its loader, laid out in place in the page: the rows of the adapter
 * that createAdapter gives. It shows while it has rows.
 */
public abstract class BaseCursorSection extends DetailsSection {

    /** The section's own row, on which the section was made. */
    protected final Cursor dataCursor;
    protected final String sectionName;
    protected ResultsAdapter adapter;
    private EventItem rows;

    protected BaseCursorSection(Cursor cursor, SectionHost host, Event model) {
        super(cursor, host, model);
        this.dataCursor = cursor;
        this.sectionName = cursor.getString(0);
    }

    /** The adapter of the rows; null for none. */
    protected abstract ResultsAdapter createAdapter();

    @Override
    protected View createContentView(ViewGroup container) {
        rows = new EventItem(container.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setViewCreator(new ViewCreator() {
            @Override
            public View createView(int position, ViewGroup parent) {
                return adapter.getView(position, null, parent);
            }

            @Override
            public View createSeparator() {
                View line = new View(container.getContext());
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(ContextCompat.getColor(container.getContext(), ValueIds.divider));
                return line;
            }
        });
        adapter = createAdapter();
        refreshAdapter();
        initLoader();
        return rows;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }
        refreshAdapter();
    }

    @Override
    public void onLoaderReleased(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        refreshAdapter();
    }

    /** Lays the adapter's rows out anew, and shows the section when it has any. */
    protected void refreshAdapter() {
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        if (adapter != null) {
            rows.fillRange(0, adapter.getCount());
        }
        // Only the section's own visibility: refresh reloads some sections, and that would load
        // their rows again without end.
        if (rootView != null) {
            updateVisibility();
        }
    }

    @Override
    public Visibility getStatus() {
        return adapter != null && adapter.getCount() > 0 ? Visibility.VISIBLE : Visibility.HIDDEN;
    }
}
