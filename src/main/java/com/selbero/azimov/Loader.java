package com.selbero.azimov;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selbero.azimov.model.CurrentEvent;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.services.SyncService;

import util.RouteArgs;

/**
 * The launcher: the splash screen shown until the event's content is in the app, which then opens
 * the main screen with the link (or a notification's navigation) that opened it.
 */
public class Loader extends AppCompatActivity {

    /** The activity that the launcher icon and notifications open. */
    public static Class<?> getLauncherClass() {
        return Loader.class;
    }

    /** The event that the app shows: the event code of its account. */
    public static String getEventId() {
        return CurrentEvent.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader);
        if (DatabaseHelper.getVersion() > 0) {
            openMain();
        } else {
            SyncService.getInstance().refresh(stored -> {
                if (Boolean.TRUE.equals(stored)) {
                    openMain();
                }
            });
        }
    }

    /** Hands on to the main screen, with the link or navigation that opened the launcher. */
    private void openMain() {
        Intent main = new Intent(this, DualPanelActivity.class)
                .setData(getIntent().getData());
        Uri navigation = getIntent().getParcelableExtra(RouteArgs.NAVIGATION);
        if (navigation != null) {
            main.putExtra(RouteArgs.NAVIGATION, navigation);
        }
        startActivity(main);
        finish();
    }
}
