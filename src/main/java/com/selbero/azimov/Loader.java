package com.selbero.azimov;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selbero.azimov.services.SyncService;

/**
 * The launcher: the splash screen shown while the app brings the event's content up to date.
 */
public class Loader extends AppCompatActivity {

    /** The activity that the launcher icon and notifications open. */
    public static Class<?> getLauncherClass() {
        return Loader.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader);
        SyncService.getInstance().refresh();
    }
}
