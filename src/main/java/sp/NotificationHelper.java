/*
 * Posts reminder notifications on one channel, and a tap on one opens the launcher activity with
 * the event's id under EXTRA_EVENT_ID. From Android O on, the channel is created on each call
 * before posting, because on those versions a notification posted to a channel that does not exist
 * is not shown.
 */
package sp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selbero.azimov.Loader;
import com.selbero.azimov.R;

/**
 * Shows the app's notifications; a tap on one opens the app on its event.
 */
public final class NotificationHelper {

    public static final String CHANNEL_REMINDERS = "reminders";
    public static final String EXTRA_EVENT_ID = "event_id";

    private NotificationHelper() {
    }

    /** Shows a notification under the id; another with the same id replaces it. */
    public static void show(Context context, String title, String text, String eventId, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists keeps that channel, so repeating this on each
        // call does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_REMINDERS,
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, Loader.getLauncherClass()).putExtra(EXTRA_EVENT_ID, eventId);
        // The notification id doubles as the request code, so notifications with different ids
        // keep their own intents, and FLAG_UPDATE_CURRENT puts the newest event id into the intent
        // reused for an id.
        PendingIntent tap = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_REMINDERS)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
