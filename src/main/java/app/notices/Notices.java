package app.notices;

import android.app.Activity;
import android.view.View;

/**
 * Notices at the bottom of a screen: forView(view) or forActivity(activity), then the builder.
 */
public final class Notices {

    private Notices() {
    }

    public static NoticeBuilder forView(View view) {
        return new NoticeBuilder(view);
    }

    /** A notice on the activity's screen; null without an activity. */
    public static NoticeBuilder forActivity(Activity activity) {
        return activity == null ? null : forView(activity.findViewById(android.R.id.content));
    }
}
