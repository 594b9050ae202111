/*
 * Forwards the app's log calls to android.util.Log at debug, info, warning and error level. Most
 * methods are aliases that route to d, i, w, e or error, so each level has one or two methods that
 * actually call Log. Every message passes through String.valueOf before reaching Log.
 */
package util;

import android.util.Log;

/**
 * The app's log, on Android's.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so callers may pass null.
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable error) {
        Log.d(tag, String.valueOf(message), error);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void log(String tag, String message) {
        i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, String.valueOf(message), error);
    }

    public static void logWarning(String tag, String message) {
        w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * The two error chains run in opposite directions: e with a throwable calls error, while error
     * without one calls e. Pointing error(tag, message, error) at this method would make the two
     * recurse without end.
     */
    public static void e(String tag, String message, Throwable error) {
        error(tag, message, error);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        error(tag, message, error);
    }

    /**
     * logException, logFailure and logError with a throwable all end in the same Log.e call.
     */
    public static void logException(String tag, String message, Throwable error) {
        error(tag, message, error);
    }

    public static void logFailure(String tag, String message, Throwable error) {
        error(tag, message, error);
    }
}
