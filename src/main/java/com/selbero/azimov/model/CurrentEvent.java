package com.selbero.azimov.model;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;

/**
 * The event that the app shows.
 */
public final class CurrentEvent {

    private CurrentEvent() {
    }

    /** The event's id on the platform: the event code of the app's account. */
    public static String getId() {
        return AppRegistry.getInstance().get(AppInfoProvider.class).getAccountInfo().getEventCode();
    }
}
