package com.selbero.azimov;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.services.SyncService;

/**
 * The launcher: the splash screen shown while the app brings the event's content up to date.
 */
public class Loader extends AppCompatActivity {

    /** The activity that the launcher icon and notifications open. */
    public static Class<?> getLauncherClass() {
        return Loader.class;
    }

    /** The event that the app shows: the event code of its account. */
    public static String getEventId() {
        return AppRegistry.getInstance().get(AppInfoProvider.class).getAccountInfo().getEventCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader);
        SyncService.getInstance().refresh();
    }
}
