package com.selbero.azimov;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.model.PrefsFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import app.api.ApiEndpoint;
import app.services.Scheduler;
import platform.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app the way Android does, here under Robolectric: the launcher activity of the
 * manifest, or, with -Dapp.link=URL, the activity that the manifest names for that link. Each
 * activity that the shown one starts within the app is started in turn. Prints the app's log and
 * the texts that the last screen shows, and writes its picture to target/screen.png. Run by the
 * README's start command. The API server stand-in serves -Dapp.data (stubs/data/event.json).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final int MAX_SCREENS = 10;
    private static final long SETTLE_MILLIS = 30000;
    private static final int QUIET_LOOKS = 5;

    /** Starts the API server stand-in on the data file and points the app at it. */
    public static ApiServer startServer(String dataFile) throws IOException {
        ApiServer server = new ApiServer(new File(dataFile), 0);
        server.start();
        PrefsFactory.getGlobal().putString(ApiEndpoint.PREF_BASE_URL, server.getBaseUrl());
        return server;
    }

    /**
     * Runs the main thread and waits for the network threads until neither has had work for a
     * while (a task passing between two threads is not seen in one look).
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor network = (ThreadPoolExecutor) Scheduler.network();
        long deadline = System.currentTimeMillis() + SETTLE_MILLIS;
        int quietLooks = 0;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            boolean quiet = network.getActiveCount() == 0 && network.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quietLooks = quiet ? quietLooks + 1 : 0;
            if (quietLooks == QUIET_LOOKS) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < deadline);
        throw new IllegalStateException("the app is still busy after " + SETTLE_MILLIS + " ms");
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ApiServer server = startServer(System.getProperty("app.data", "stubs/data/event.json"));
        Context context = RuntimeEnvironment.getApplication();
        String link = System.getProperty("app.link", "");
        Intent intent = link.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity activity = null;
        for (int screens = 0; intent != null && screens < MAX_SCREENS; screens++) {
            activity = open(context, intent);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && !context.getPackageName().equals(packageOf(context, intent))) {
                System.out.println("leaves the app: " + intent);
                intent = null;
            }
        }
        if (activity == null) {
            throw new IllegalStateException("no activity of the app opens " + link);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(screen);
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        server.stop();
    }

    private static Activity open(Context context, Intent intent) throws Exception {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity of the app opens " + intent);
        }
        ActivityInfo target = info.activityInfo;
        System.out.println("opens " + target.name + " for " + intent);
        Class<? extends Activity> type = Class.forName(target.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static String packageOf(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.packageName;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
