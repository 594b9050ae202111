/*
 * Joins several ListAdapters into one, so a ListView shows their rows one after another. Every
 * lookup walks the pieces in order, subtracting each piece's count from the position until it
 * falls inside one piece. It then asks that piece with the local position. Each added adapter gets
 * the shared observer, so its change notices reach whoever watches this list. Single views are
 * wrapped in one-row SingleView pieces.
 */
package app.lists;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of pieces in order: the rows of other adapters, and single views. A change in a
 * piece's adapter is a change of the whole list.
 */
public class ItemList extends BaseAdapter {

    private final List<ListAdapter> pieces = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        // Tells observers at once, since the total count just grew.
        notifyDataSetChanged();
    }

    public void add(ListAdapter adapter) {
        addAdapter(adapter);
    }

    /** A single view, which can be tapped when enabled. */
    public void add(View view, boolean enabled) {
        addAdapter(new SingleView(view, enabled));
    }

    public void addView(View view) {
        add(view, false);
    }

    public void add(View view) {
        addView(view);
    }

    public void appendAdapter(ListAdapter adapter) {
        addAdapter(adapter);
    }

    /** The title of the links that follow. */
    public void appendLink(View view) {
        addView(view);
    }

    @Override
    public int getCount() {
        int count = 0;
        // Summed on each call, so the total follows the pieces' changes.
        for (ListAdapter piece : pieces) {
            count += piece.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter piece : pieces) {
            // With pieces of 2 and 1 rows, position 2 skips the first piece (2 - 2 = 0) and is row
            // 0 of the second.
            if (position < piece.getCount()) {
                return piece.getItem(position);
            }
            position -= piece.getCount();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) {
                return piece.getItemId(position);
            }
            position -= piece.getCount();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) {
                return piece.getView(position, convertView, parent);
            }
            position -= piece.getCount();
        }
        throw new IndexOutOfBoundsException("no row " + position);
    }

    @Override
    public int getViewTypeCount() {
        int types = 0;
        for (ListAdapter piece : pieces) {
            types += piece.getViewTypeCount();
        }
        // A ListView needs at least one view type, even when there are no pieces.
        return Math.max(1, types);
    }

    /** Each piece has view types of its own, numbered after those of the pieces before it. */
    @Override
    public int getItemViewType(int position) {
        int base = 0;
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) {
                int type = piece.getItemViewType(position);
                // Offsetting by the types of earlier pieces keeps two pieces from sharing a type
                // number, so the list never recycles one piece's view into another. With pieces of
                // 3, 1 and 2 types, type 1 of the third piece becomes 3 + 1 + 1 = 5 of the 6.
                // Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unchanged, so those
                // rows stay out of recycling.
                return type < 0 ? type : base + type;
            }
            position -= piece.getCount();
            base += piece.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled for each row, which lets a single view be disabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) {
                return piece.isEnabled(position);
            }
            position -= piece.getCount();
        }
        return false;
    }

    /** A piece of one view. */
    private static class SingleView extends BaseAdapter {
        private final View view;
        private final boolean enabled;

        SingleView(View view, boolean enabled) {
            this.view = view;
            this.enabled = enabled;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            // The one view is the same object every time, so it is kept out of view recycling.
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            return enabled;
        }
    }
}
