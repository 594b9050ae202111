package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import ui.DatedItem;

/**
 * The rows of a list of dated items: each item shows its own row.
 */
public class EventsAdapter extends ArrayAdapter<DatedItem> {

    public EventsAdapter(Context context, int resource, List<DatedItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(getContext(), parent);
    }
}
