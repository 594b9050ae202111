package com.selbero.azimov;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selbero.azimov.model.CurrentEvent;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.services.SyncService;

import app.game.AnalyticsEvent;
import app.game.GameApi;
import app.services.Scheduler;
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
        // The app is opened, and the game counts it (GameApi's gates apply): the first refreshAll
        // knows the game's stored sections and sends what earlier openings left, the second sends
        // this opening, in turn on the game's executor.
        GameApi game = GameApi.getInstance();
        Scheduler.getExecutor().execute(game::refreshAll);
        game.sendAction(AnalyticsEvent.APP_OPEN);
        Scheduler.getExecutor().execute(game::refreshAll);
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
