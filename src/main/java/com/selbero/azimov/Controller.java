package com.selbero.azimov;

import android.app.Application;
import android.content.Context;

/**
 * The application: the app-wide context for code that has none of its own.
 */
public class Controller extends Application {

    private static Controller instance;

    public static Controller getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
