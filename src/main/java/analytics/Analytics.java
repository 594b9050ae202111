package analytics;

import android.app.Activity;

/**
 * The analytics of the screens: a tracker for each activity; none without one.
 */
public final class Analytics {

    private Analytics() {
    }

    /** The analytics of the app as a whole. */
    public static Tracker get() {
        return new Tracker("App");
    }

    public static Tracker get(Activity activity) {
        return forActivity(activity);
    }

    public static Tracker create() {
        return get();
    }

    public static Tracker getInstance() {
        return get();
    }

    public static Tracker forActivity(Activity activity) {
        return activity == null ? null : new Tracker(activity.getClass().getSimpleName());
    }
}
