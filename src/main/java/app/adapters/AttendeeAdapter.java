package app.adapters;

import android.content.Context;
import android.view.View;

/**
 * The rows of attendees: their names and pictures; a tap goes to the click listener.
 */
public class AttendeeAdapter extends RowAdapter {

    /** Rows whose tap opens the attendee. */
    public AttendeeAdapter(Context context) {
        this(context, null);
    }

    public AttendeeAdapter(Context context, View.OnClickListener clickListener) {
        super(context, null, "attendee", clickListener);
    }

    /** The header above the rows, such as a search's count of results. */
    public void setAttendeeHeader(String header) {
        setHeader(header);
    }
}
