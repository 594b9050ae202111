package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.Controller;

import app.callbacks.PrefsEditor;

/**
 * The global preferences, shared by all users of the app and kept across logouts.
 */
public class PrefsFactory {

    private static PrefsEditor global;

    public static synchronized PrefsEditor getGlobal() {
        if (global == null) {
            global = new PrefsEditor(Controller.getAppContext().getSharedPreferences("global_prefs", Context.MODE_PRIVATE));
        }
        return global;
    }

    public static synchronized void resetGlobal() {
        global = null;
    }
}
