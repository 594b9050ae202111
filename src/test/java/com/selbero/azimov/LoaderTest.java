package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    @Test
    public void launcherStartsAndShowsItsScreen() {
        Context context = RuntimeEnvironment.getApplication();
        assertSame(context, Controller.getInstance());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Loader.getLauncherClass().getName(), launch.getComponent().getClassName());

        Activity loader = Robolectric.buildActivity(Loader.class, launch).setup().get();

        ArrayList<View> shown = new ArrayList<>();
        loader.getWindow().getDecorView().findViewsWithText(shown, context.getString(R.string.app_name),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
