package util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.PrefsFactory;
import com.selbero.azimov.services.AlarmReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import content.EventContent;

/**
 * The reminders of events: an alarm before each event starts, which AlarmReceiver turns into a
 * notification. Reminders are on for all of the user's favorite events (the flag), or for single
 * events; each goes off the default number of minutes before the start, or its own.
 */
public final class CalendarUtils {

    private static final String KEY_FLAG = "reminders_all";
    private static final String KEY_DEFAULT = "reminder_default_minutes";

    /** Told when the reminders were switched on. */
    public interface GrantCallback {
        void onGranted();
    }

    /** Told when the reminders were switched off. */
    public interface RevokeCallback {
        void onRevoked();
    }

    /** Told when the default was saved. */
    public interface ValueCallback {
        void onSaved();
    }

    private CalendarUtils() {
    }

    /** The minutes before the start that reminders go off, unless an event has its own. */
    public static int getDefaultOption() {
        return PrefsFactory.getGlobal().getInt(KEY_DEFAULT, 15);
    }

    /** Whether reminders are on for all favorite events; null while the user has not chosen. */
    public static Boolean readState() {
        return PrefsFactory.getGlobal().contains(KEY_FLAG) ? PrefsFactory.getGlobal().getBoolean(KEY_FLAG, false) : null;
    }

    public static void setFlag(boolean on) {
        PrefsFactory.getGlobal().putBoolean(KEY_FLAG, on);
    }

    /** Makes the minutes the default, and sets the reminders that follow the default anew. */
    public static void saveChoice(Activity activity, int minutes, ValueCallback callback) {
        PrefsFactory.getGlobal().putInt(KEY_DEFAULT, minutes);
        for (EventContent content : contents("SELECT serial FROM reminder WHERE enabled = 1")) {
            content.schedule();
        }
        callback.onSaved();
    }

    /** Reminders for all of the user's favorite events. */
    public static void requestFullAccess(Activity activity, GrantCallback callback) {
        for (EventContent content : favoriteContents()) {
            content.setEnabled(true);
        }
        callback.onGranted();
    }

    /** Reminders for these events. */
    public static void requestPartialAccess(Activity activity, GrantCallback callback, List<EventContent> contents) {
        for (EventContent content : contents) {
            content.setEnabled(true);
        }
        callback.onGranted();
    }

    /** No reminders for any of the user's favorite events. */
    public static void revokeFullAccess(Activity activity, RevokeCallback callback) {
        for (EventContent content : favoriteContents()) {
            content.setEnabled(false);
        }
        callback.onRevoked();
    }

    public static void revokePartialAccess(Activity activity, RevokeCallback callback, List<EventContent> contents) {
        for (EventContent content : contents) {
            content.setEnabled(false);
        }
        callback.onRevoked();
    }

    /** When the event's reminder goes off: "15 min before Tue, Dec 15, 09:00". */
    public static String describe(Context context, EventContent content) {
        Date start = content.getEvent().getStartDate();
        return context.getString(R.string.reminder_description, content.getCurrentValue(),
                EventTimeFilter.formatDates(start, null, null));
    }

    /** Opens the system's settings of the app's notifications, where reminders can be silenced. */
    public static void openSettings(Activity activity, EventContent content) {
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
    }

    private static List<EventContent> favoriteContents() {
        return contents("SELECT serial FROM favorite WHERE type = 'event'");
    }

    /** The reminders of the events whose serials the query selects. */
    private static List<EventContent> contents(String query) {
        List<EventContent> contents = new ArrayList<>();
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery(query)) {
            while (rows.moveToNext()) {
                contents.add(new EventTimeFilter(rows.getLong(0)).load());
            }
        }
        return contents;
    }

    /** Sets the alarm of a reminder at the time, in place of the one before. */
    public static void setAlarm(int requestCode, long atMillis, String title, String subtitle) {
        Context context = Controller.getAppContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, atMillis, alarm(context, requestCode, title, subtitle));
    }

    /** Cancels the alarm of a reminder. */
    public static void cancelAlarm(int requestCode) {
        Context context = Controller.getAppContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(alarm(context, requestCode, null, null));
    }

    private static PendingIntent alarm(Context context, int requestCode, String title, String subtitle) {
        Intent intent = new Intent(context, AlarmReceiver.class)
                .putExtra("requestCode", requestCode).putExtra("title", title).putExtra("subtitle", subtitle);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
