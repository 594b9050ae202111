/*
 * Wraps an Event as a row of a dated list. getDate puts it at the event's start, and getView
 * inflates a new row on each call: its title is the name over the formatted start and end, and a
 * tap opens the event. Equality and hash use only the event id, so two items of one event are
 * equal whatever activity they hold.
 */
package core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;

import java.util.Date;

import app.resources.ResourceIds;
import ui.DatedItem;

/**
 * One of the user's meetings: an event dated at its start, shown with its name and time; a tap
 * opens it.
 */
public class EventItem implements DatedItem {

    private final Event event;
    private final FragmentActivity activity;

    public EventItem(Event event, FragmentActivity activity) {
        this.event = event;
        this.activity = activity;
    }

    @Override
    public Date getDate() {
        return event.getStartDate();
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_layout, parent, false);
        ((TextView) view.findViewById(ResourceIds.rowTitle)).setText(event.getName() + "\n"
                + EventTimeFilter.formatDates(event.getStartDate(), event.getEndDate(), null));
        // GONE rather than INVISIBLE, so the hidden image takes no room.
        view.findViewById(ResourceIds.rowImage).setVisibility(View.GONE);
        view.setOnClickListener(v -> event.open());
        return view;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EventItem && ((EventItem) other).event.getId() == event.getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(event.getId());
    }
}
