package com.selbero.azimov.model;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

import java.util.UUID;

import app.callbacks.PrefsEditor;

/**
 * Who this app is: its id (the URL scheme of its links) and the token of this device.
 */
public class AppInfo {

    private static final String KEY_DEVICE_TOKEN = "device_token";

    /** The scheme of the app's own links; it also names the app to the platform. */
    public static String getScheme() {
        return Controller.getAppContext().getString(R.string.app_scheme);
    }

    public String getPid() {
        return getScheme();
    }

    /** A random token made on the first call and kept for the life of the installation. */
    public synchronized String deviceToken() {
        PrefsEditor prefs = PrefsFactory.getGlobal();
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.putString(KEY_DEVICE_TOKEN, token);
        }
        return token;
    }
}
