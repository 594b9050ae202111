package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AppInfo;
import com.selbero.azimov.model.PrefsFactory;
import com.selbero.azimov.services.DeviceFeatures;

import app.screen.ScreenMode;
import app.services.Scheduler;
import app.util.Downloads;
import app.util.EventBus;
import app.util.UrlFormatter;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import java.io.File;
import java.util.ArrayList;
import org.json.JSONArray;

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

    /** Whether the text is a whole number that an int holds. */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The soft input mode of the activity's window before prepareInput, for resetInput. */
    private static int savedInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;

    /** Keeps the window's soft input mode, which a screen with a text field then changes. */
    public static void prepareInput(Activity activity) {
        if (activity != null) {
            savedInputMode = activity.getWindow().getAttributes().softInputMode;
        }
    }

    /** Gives the window back the soft input mode that prepareInput kept. */
    public static void resetInput(Activity activity) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(savedInputMode);
        }
    }

    /** Shows the keyboard for the field. */
    public static void showKeyboard(Activity activity, View field) {
        if (activity != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the keyboard of the window of the token. */
    public static void hideKeyboard(Activity activity, IBinder windowToken) {
        if (activity != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /** The dialog that shows the fragment, when a DialogFragment holds it; null on a plain screen. */
    public static Dialog findDialog(Fragment fragment) {
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getShowsDialog()) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    /** Hides the keyboard from the fragment's screen. */
    /** Downloads the PDF of the address and opens it, through the main activity. */
    public static void openPdf(String url, Activity activity) {
        EventBus.post(new Downloads.Request(url));
    }

    /** The integers of the JSON array. */
    public static ArrayList<Integer> toIntegerList(JSONArray array) {
        ArrayList<Integer> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }

    /** Whether the text is a web address (http or https) with a host. */
    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && !android.text.TextUtils.isEmpty(uri.getHost());
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideKeyboard(activity, view == null ? null : view.getWindowToken());
    }

    /** Takes the focus from the view of the fragment that holds it. */
    public static void clearFocus(Fragment fragment) {
        View focus = fragment.getView() == null ? null : fragment.getView().findFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    public static void hideKeyboard(Fragment fragment) {
        View focus = fragment.getActivity() == null ? null : fragment.getActivity().getCurrentFocus();
        if (focus != null) {
            hideKeyboard(fragment.getActivity(), focus.getWindowToken());
        }
    }

    /** Opens a web address in the app that the system picks for it. */
    public static final class UrlOpener {

        private final Activity activity;
        private final String url;

        private UrlOpener(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        public static UrlOpener forUrl(Activity activity, String url) {
            return new UrlOpener(activity, url);
        }

        /** Opens it as openExternal does; nothing without an activity. */
        public void open() {
            if (activity != null) {
                openExternal(activity, url);
            }
        }
    }

    /** Density-independent pixels in pixels of this screen. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Controller.getAppContext().getResources().getDisplayMetrics().density);
    }

    /** Runs the code on the main thread: at once when called there, else posted to it. */
    public static void runOnMain(Runnable code) {
        runOnUiThread(code);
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

    /** Opens the address outside the app, in the app that shows such addresses. */
    public static void openExternal(Context context, String url) {
        if (isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.w("AppUtils", "no app opens " + url);
        }
    }

    public static boolean isTablet() {
        return DeviceFeatures.isTablet(Controller.getAppContext());
    }

    /** Whether a screen lays out for a wide screen: 600 dp or more across, and not in a panel. */
    public static boolean isWideLayout(Activity activity, ScreenMode mode) {
        return activity != null && activity.getResources().getConfiguration().screenWidthDp >= 600
                && mode == ScreenMode.INDEPENDENT;
    }

    /** Whether the screen with the state key shows the items that are done. */
    public static boolean isCompletedShown(Context context, String stateKey) {
        return PrefsFactory.getGlobal().getBoolean("show_completed_" + stateKey, false);
    }

    /** Whether the screen with the state key shows the items that are hidden. */
    public static boolean isHiddenShown(Context context, String stateKey) {
        return PrefsFactory.getGlobal().getBoolean("show_hidden_" + stateKey, false);
    }

    /**
     * Opens a link: a route of the app's (starting with "/") through the app's own link, which
     * shows its screen; any other address outside the app.
     */
    public static final class LinkOpener {
        private final Context context;
        private final String url;
        private boolean video;
        private boolean fullScreen;
        private boolean external;

        private LinkOpener(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public static LinkOpener forUrl(Context context, String url) {
            return new LinkOpener(context, url);
        }

        public static LinkOpener create(Context context, String url) {
            return forUrl(context, url);
        }

        /** The address is a video, for the device's video player. */
        public LinkOpener asVideo() {
            video = true;
            return this;
        }

        /** Asks the video player for full screen. */
        public LinkOpener fullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        /** The address opens outside the app even when the app could show it. */
        public LinkOpener externally() {
            external = true;
            return this;
        }

        public void open() {
            if (video) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
                            .putExtra("force_fullscreen", fullScreen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    Logger.w("AppUtils", "no app plays " + url);
                }
            } else if (!external && url != null && url.startsWith("/")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getScheme() + "://" + url))
                        .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                openExternal(context, url);
            }
        }
    }

    /** The address with its placeholders filled, as the content's addresses are opened. */
    public static String formatUrl(String url) {
        return new UrlFormatter().format(Controller.getAppContext(), url);
    }

    /** Hides the system bars, for a video over the whole screen. */
    public static void enterFullScreen(Activity activity) {
        if (activity != null) {
            WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                    .hide(WindowInsetsCompat.Type.systemBars());
        }
    }

    public static void exitFullScreen(Activity activity) {
        if (activity != null) {
            WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                    .show(WindowInsetsCompat.Type.systemBars());
        }
    }

    /** The address that other apps may open the app's file by (the app's FileProvider). */
    public static Uri getFileUri(Context context, File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
    }

    /** A camera's result names the file it wrote, when it names none itself. */
    public static void applyCaptureResult(Intent data, Uri captured) {
        if (data.getData() == null && captured != null) {
            data.setData(captured);
        }
    }

    /** Opens the dialer with the number of the tel: address, through a chooser with the title. */
    public static void dial(Activity activity, String chooserTitle, Uri number) {
        try {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, number), chooserTitle));
        } catch (ActivityNotFoundException e) {
            Logger.w("AppUtils", "no app dials " + number);
        }
    }

    /** Opens the dialer with the number. */
    public static void dialNumber(Activity activity, String number) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
        } catch (ActivityNotFoundException e) {
            Logger.w("AppUtils", "no app dials " + number);
        }
    }

    /** The id of this installation of the app (a UUID). */
    public static String getDeviceId(Activity activity) {
        return new AppInfo().deviceToken();
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets the user send an email in the app of their choice: to the addresses, with the subject
     * and body (already encoded for a mailto address) and the attachment when given.
     */
    public static void sendEmail(Context context, String[] to, String subject, String body, Uri attachment, String chooserTitle) {
        Intent email = new Intent(attachment == null ? Intent.ACTION_SENDTO : Intent.ACTION_SEND);
        if (attachment == null) {
            email.setData(Uri.parse("mailto:" + String.join(",", to) + "?subject=" + subject + "&body=" + body));
        } else {
            email.setType("message/rfc822").putExtra(Intent.EXTRA_EMAIL, to).putExtra(Intent.EXTRA_SUBJECT, Uri.decode(subject))
                    .putExtra(Intent.EXTRA_TEXT, Uri.decode(body)).putExtra(Intent.EXTRA_STREAM, attachment);
        }
        context.startActivity(Intent.createChooser(email, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the link: a route of the app's in the app, any other address outside it. */
    public static void openUrl(Context context, String url) {
        LinkOpener.forUrl(context, url).open();
    }

    /** Whether the device has a network connection. */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Whether the device can show maps: it has an app for geo addresses. */
    public static boolean isMapSupported(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")).resolveActivity(context.getPackageManager()) != null;
    }

    /** Opens the directions to the place in the device's map app; the address when there is no place. */
    public static void openMap(Context context, LatLng place, String url) {
        String target = place != null ? "geo:0,0?q=" + place.latitude + "," + place.longitude : url;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.w("AppUtils", "no app shows " + target);
        }
    }

    /** A web address as typed, made whole: "example.org" becomes "https://example.org". */
    public static String normalizeLink(String link) {
        String trimmed = link == null ? "" : link.trim();
        if (trimmed.isEmpty() || trimmed.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return trimmed;
        }
        return "https://" + trimmed;
    }
}
