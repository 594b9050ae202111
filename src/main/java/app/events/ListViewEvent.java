package app.events;

import android.app.Activity;

/**
 * A list of action links was viewed.
 */
public class ListViewEvent extends TrackingEvent {

    public ListViewEvent(Activity activity) {
        super(activity);
    }
}
