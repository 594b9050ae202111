package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.Controller;

import app.callbacks.PrefsEditor;

/**
 * The app's preferences, and the per-user preferences of each user key.
 */
public class SharedPrefs extends PrefsEditor {

    private static final String NAME = "app_prefs";

    private static SharedPrefs instance;

    private SharedPrefs(Context context) {
        super(context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }

    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs(Controller.getAppContext());
        }
        return instance;
    }

    /** The preferences that belong to one user key. */
    public static PrefsEditor forUser(Context context, String userKey) {
        return new PrefsEditor(context.getSharedPreferences(NAME + "_user_" + userKey, Context.MODE_PRIVATE));
    }

    public static void clearAll() {
        getInstance().clear();
    }

    /** Drops the cached instance; the next getInstance reads the file again. */
    public static synchronized void reset() {
        instance = null;
    }

    public boolean hasValue(String key) {
        return contains(key);
    }

    public void put(String key, String value) {
        putString(key, value);
    }
}
