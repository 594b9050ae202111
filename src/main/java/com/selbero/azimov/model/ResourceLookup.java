package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.Controller;

/**
 * The app's resources by their names.
 */
public final class ResourceLookup {

    private ResourceLookup() {
    }

    /** The id of the app's resource of the type ("drawable", "string", ...) and name; 0 for none. */
    public static int getIdentifier(String type, String name) {
        Context context = Controller.getAppContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
