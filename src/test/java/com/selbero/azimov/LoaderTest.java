/*
 * Boots the app under Robolectric and checks startup end to end. The application context must be
 * the Controller singleton, and the package's launch intent must target Loader's launcher class.
 * Once the Loader activity is set up and AppStart has settled, its window must show the app name
 * exactly once. The database must then be at version 3 and hold the seeded sessions.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.selbero.azimov.model.DatabaseHelper;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    /**
     * JUnit applies a rule only when it is a public field, and it does so around each test method.
     */
    @Rule
    public final ApiServerRule server = new ApiServerRule();

    @Test
    public void launcherShowsItsScreenAndLoadsTheContent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertSame(context, Controller.getInstance());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Loader.getLauncherClass().getName(), launch.getComponent().getClassName());

        Activity loader = Robolectric.buildActivity(Loader.class, launch).setup().get();
        AppStart.settle();

        ArrayList<View> shown = new ArrayList<>();
        // Collects every view under the decor view whose displayed text contains the app name;
        // exactly one match is expected.
        loader.getWindow().getDecorView().findViewsWithText(shown, context.getString(R.string.app_name),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertEquals(3, DatabaseHelper.getVersion());
        try (Cursor sessions = DatabaseHelper.getDatabase().rawQuery(
                "SELECT name FROM event WHERE parent_ref = ? AND event_type IS NULL ORDER BY sort_order", "100")) {
            assertEquals(3, sessions.getCount());
            sessions.moveToFirst();
            assertEquals("Opening Keynote", sessions.getString(0));
        }
    }
}
