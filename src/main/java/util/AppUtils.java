package util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selbero.azimov.Controller;

import app.services.Scheduler;

/**
 * Small helpers shared by the app's screens and services.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotBlank(CharSequence text) {
        return hasText(text);
    }

    /** Density-independent pixels in pixels of this screen. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Controller.getAppContext().getResources().getDisplayMetrics().density);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    /** True when the text holds more than white space. */
    public static boolean hasText(CharSequence text) {
        return text != null && TextUtils.getTrimmedLength(text) > 0;
    }

    /** Runs the task on the main thread: now when called there, else as soon as it is free. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** Runs the task on a background thread. */
    public static void runInBackground(Runnable task) {
        Scheduler.network().execute(task);
    }

    /** The class of the name, or null when the app has none. */
    public static Class<?> classForName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
