package app.adapters;

import android.content.Context;

/**
 * The rows of events (sessions, index entries): a tap opens the event.
 */
public class EventAdapter extends RowAdapter {

    public EventAdapter(Context context) {
        super(context, null, "event", null);
    }
}
