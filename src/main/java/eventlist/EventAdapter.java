/*
 * Holds a list of ListItems for a RecyclerView, using each item's view type to pick the header or
 * the event layout. setItems replaces the whole list and redraws it, while addItems appends and
 * reports just the new range. Only items with an event id get a click listener, which sends an
 * ItemClick to the presenter. Section queries go to the callback only when it also implements
 * SectionIndexer; otherwise there are no sections and every position maps to 0.
 */
package eventlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;

import java.util.ArrayList;
import java.util.List;

import listing.Callback;
import listitems.ItemClick;
import listitems.ListItem;
import listitems.ListPresenter;

/**
 * The rows of the event list, headers and events; a tap on an event goes to the presenter. Its
 * sections, for the fast scroller, are those of the callback when it indexes them.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.Holder> implements SectionIndexer {

    private final ListPresenter presenter;
    private final List<ListItem> items = new ArrayList<>();
    private Callback<List<ListItem>> callback;

    /** The type ("list" or another) lays out the list, not its rows. */
    public EventAdapter(String type, ListPresenter presenter) {
        this.presenter = presenter;
    }

    public void setItems(List<ListItem> items) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<ListItem> added) {
        int start = items.size();
        items.addAll(added);
        // start is taken before adding: with 5 items and 3 added, positions 5 to 7 are reported as
        // inserted.
        notifyItemRangeInserted(start, added.size());
    }

    public void setCallback(Callback<List<ListItem>> callback) {
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_HEADER gets the event layout.
        int layout = viewType == ListItem.TYPE_HEADER ? R.layout.event_list_header : R.layout.event_list_item;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ListItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // subtitle is null when the inflated layout has no R.id.subtitle view.
        if (holder.subtitle != null) {
            holder.subtitle.setText(item.getSubtitle());
        }
        // The listener is set or cleared on every bind, since a recycled holder could still carry
        // the listener of an earlier event row.
        holder.itemView.setOnClickListener(item.getEventId() == null ? null
                : view -> presenter.onItemClicked(new ItemClick(item.getEventId())));
    }

    private SectionIndexer sections() {
        return callback instanceof SectionIndexer ? (SectionIndexer) callback : null;
    }

    @Override
    public Object[] getSections() {
        return sections() == null ? new Object[0] : sections().getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return sections() == null ? 0 : sections().getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sections() == null ? 0 : sections().getSectionForPosition(position);
    }

    static class Holder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView subtitle;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }
}
