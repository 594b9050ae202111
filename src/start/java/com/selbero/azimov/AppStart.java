package com.selbero.azimov;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selbero.azimov.model.PrefsFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Deque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import app.api.ApiEndpoint;
import app.services.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import platform.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app the way Android does, here under Robolectric: the launcher activity of the
 * manifest, or, with -Dapp.link=URL, the activity that the manifest names for that link. Each
 * activity that the shown one starts within the app is started in turn. Then it acts as a user
 * does, step by step (-Dapp.steps, split by U+001F): tap:TEXT, type:NAME=TEXT, back, allow, alarms,
 * notification:TITLE. Prints the app's log and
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
     * Runs the main thread and waits for the network threads, the app's background thread and the
     * loaders' tasks until none has had work for a while (a task passing between two threads is
     * not seen in one look).
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor network = (ThreadPoolExecutor) Scheduler.network();
        long deadline = System.currentTimeMillis() + SETTLE_MILLIS;
        int quietLooks = 0;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // the app's single background thread runs what was handed to it before this
            try {
                Scheduler.getExecutor().submit(() -> { }).get();
            } catch (ExecutionException e) {
                throw new IllegalStateException(e);
            }
            boolean quiet = idle(network) && idle(AsyncTask.THREAD_POOL_EXECUTOR)
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quietLooks = quiet ? quietLooks + 1 : 0;
            if (quietLooks == QUIET_LOOKS) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < deadline);
        throw new IllegalStateException("the app is still busy after " + SETTLE_MILLIS + " ms");
    }

    private static boolean idle(Executor executor) {
        return !(executor instanceof ThreadPoolExecutor) || ((ThreadPoolExecutor) executor).getActiveCount() == 0
                && ((ThreadPoolExecutor) executor).getQueue().isEmpty();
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
        Deque<ActivityController<? extends Activity>> shown = open(context, intent);
        String steps = System.getProperty("app.steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\u001f")) {
            System.out.println("step: " + step);
            if (!step(context, shown, step)) {
                System.out.println("the app closed");
                server.stop();
                return;
            }
        }
        Activity activity = shown.peek().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println("text: " + text);
        }
        // the screen's animations (a pager's scroll) run on to their end, as the user looks at it
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        settle();
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            // the dialog in front, in the middle of the screen as Android shows it
            View dialog = front(activity);
            if (dialog != screen) {
                canvas.drawColor(0x99000000);
                canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        server.stop();
    }

    /** Opens the intent's activity and those that it starts: the activities shown, the front one first. */
    static Deque<ActivityController<? extends Activity>> open(Context context, Intent intent) throws Exception {
        // the app's background work in one pool, so that settle sees all of it
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(Scheduler.network()));
        // the device has a maps app, as phones do
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.example.maps";
        maps.activityInfo.name = "com.example.maps.MapActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")), maps);
        Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
        follow(context, intent, shown);
        if (shown.isEmpty()) {
            throw new IllegalStateException("no activity of the app opens " + intent);
        }
        return shown;
    }

    /** Acts as a user does on the front activity, and follows what that opens; false once the app closed. */
    static boolean step(Context context, Deque<ActivityController<? extends Activity>> shown, String step)
            throws Exception {
        Activity activity = shown.peek().get();
        act(activity, step);
        settle();
        closeFinished(shown);
        if (shown.isEmpty()) {
            return false;
        }
        follow(context, shadowOf(activity).getNextStartedActivity(), shown);
        return true;
    }

    /** Opens the intent's activity over those shown, and each activity of the app that it starts in turn. */
    private static void follow(Context context, Intent intent, Deque<ActivityController<? extends Activity>> shown)
            throws Exception {
        for (int screens = 0; intent != null && screens < MAX_SCREENS; screens++) {
            if (!context.getPackageName().equals(packageOf(context, intent))) {
                System.out.println("leaves the app: " + intent);
                return;
            }
            ActivityController<? extends Activity> below = shown.peek();
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = build(context, intent);
            if (below != null) {
                below.stop();
            }
            shown.push(controller);
            intent = shadowOf(controller.get()).getNextStartedActivity();
            closeFinished(shown);
        }
    }

    /** Closes the activities that finished; the one that they covered comes back to the front. */
    private static void closeFinished(Deque<ActivityController<? extends Activity>> shown) throws Exception {
        boolean closed = false;
        while (!shown.isEmpty() && shown.peek().get().isFinishing()) {
            shown.pop().pause().stop().destroy();
            closed = true;
        }
        if (closed && !shown.isEmpty()) {
            shown.peek().restart().resume();
            settle();
        }
    }

    /** A user's step: tap:TEXT, type:NAME=TEXT or back. */
    private static void act(Activity activity, String step) {
        View screen = front(activity);
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("tap:")) {
            String text = step.substring(4);
            View view = find(screen, text, false);
            if (view != null) {
                tapOn(view).run();
            } else {
                // the options menu, as its overflow shows it: the activity's and its screens' items
                Menu menu = new RoboMenu(activity);
                activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
                activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
                MenuItem item = menuItem(menu, text);
                if (item == null) {
                    throw new IllegalStateException("nothing shown says " + text);
                }
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
        } else if (step.startsWith("type:") && step.contains("=")) {
            String name = step.substring(5, step.indexOf('='));
            View field = find(screen, name, true);
            if (!(field instanceof EditText)) {
                throw new IllegalStateException("no field is named " + name);
            }
            ((EditText) field).setText(step.substring(step.indexOf('=') + 1));
        } else if (step.equals("allow")) {
            // the user allows what the app asked for last
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        } else if (step.equals("alarms")) {
            // the time of each alarm that the app set comes
            ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                alarms.fireAlarm(alarm);
            }
        } else if (step.startsWith("notification:")) {
            // a tap on the notification of that title opens what it names
            Notification shown = notification(activity, step.substring(13));
            activity.startActivity(shadowOf(shown.contentIntent).getSavedIntent());
        } else {
            throw new IllegalArgumentException("a step is tap:TEXT, type:NAME=TEXT, back, allow, alarms or notification:TITLE: " + step);
        }
    }

    /**
     * The shown view that takes a tap whose text or description is the text; with field, the field
     * of that id name or hint.
     */
    private static View find(View view, String text, boolean field) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (field ? view instanceof EditText && (text.equals(idName(view))
                || text.equals(String.valueOf(((EditText) view).getHint())))
                : text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            if (field || tapOn(view) != null) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * A tap on the view: it clicks the view, or the nearest that takes clicks (a row of a list is
     * clicked as the list's item); null when none does.
     */
    private static Runnable tapOn(View view) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            View target = at;
            if (target.getParent() instanceof AdapterView && !target.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                return () -> list.performItemClick(target, position, list.getItemIdAtPosition(position));
            }
            if (target.hasOnClickListeners() || target.isClickable()) {
                return target::performClick;
            }
        }
        return null;
    }

    /** The notification of the title that the app shows. */
    private static Notification notification(Context context, String title) {
        for (Notification shown : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (title.equals(shown.extras.getString(Notification.EXTRA_TITLE))) {
                return shown;
            }
        }
        throw new IllegalStateException("no notification says " + title);
    }

    private static MenuItem menuItem(Menu menu, String title) {
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(String.valueOf(item.getTitle()))) {
                return item;
            }
        }
        return null;
    }

    private static ActivityController<? extends Activity> build(Context context, Intent intent) throws Exception {
        ActivityInfo target = activityOf(context, intent);
        System.out.println("opens " + target.name + " for " + intent);
        Class<? extends Activity> type = Class.forName(target.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    private static ActivityInfo activityOf(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity of the app opens " + intent);
        }
        return info.activityInfo;
    }

    private static String packageOf(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.packageName;
    }

    /** The texts that the activity shows, or the dialog in front of it. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(front(activity), texts);
        return texts;
    }

    /** The view in front: the last dialog of the activity that still shows, else the activity's. */
    private static View front(Activity activity) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && isOf(dialog.getContext(), activity)) {
                return dialog.getWindow().getDecorView();
            }
        }
        return activity.getWindow().getDecorView();
    }

    /** Whether the context is the activity's, as a dialog's is (an AlertDialog's names no owner). */
    private static boolean isOf(Context context, Activity activity) {
        for (Context at = context; at instanceof ContextWrapper;
                at = ((ContextWrapper) at).getBaseContext()) {
            if (at == activity) {
                return true;
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
