package app.events;

import android.app.Activity;

import app.favorites.Nav;

/**
 * A report of what the user views: its kind (the event's class) and the screen's navigation or
 * activity.
 */
public abstract class TrackingEvent {

    private final Object subject;

    protected TrackingEvent(Object subject) {
        this.subject = subject;
    }

    public Object getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        String of = subject instanceof Nav ? ((Nav) subject).getPath()
                : subject instanceof Activity ? ((Activity) subject).getTitle() + "" : String.valueOf(subject);
        return getClass().getSimpleName() + " " + of;
    }
}
