package app.events;

import android.app.Activity;

/**
 * A list of action links laid out as rows was viewed.
 */
public class RowListViewEvent extends TrackingEvent {

    public RowListViewEvent(Activity activity) {
        super(activity);
    }
}
