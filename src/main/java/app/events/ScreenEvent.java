/*
 * A screen view report, built from either the screen's navigation or its activity.
 */
package app.events;

import android.app.Activity;

import app.favorites.Nav;

/**
 * A screen was viewed.
 */
public class ScreenEvent extends TrackingEvent {

    public ScreenEvent(Nav nav) {
        super(nav);
    }

    public ScreenEvent(Activity activity) {
        super(activity);
    }
}
