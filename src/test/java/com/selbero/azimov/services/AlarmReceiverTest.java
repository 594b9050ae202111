/*
 * Sends two broadcasts to AlarmReceiver, one with a request code, title and subtitle and one with
 * no extras, then checks the notification each posts and the shown flag kept in SharedPrefs.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selbero.azimov.model.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void reminderAlarmShowsItsNotification() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);

        context.sendBroadcast(new Intent(context, AlarmReceiver.class)
                .putExtra("requestCode", 7).putExtra("title", "Opening Keynote").putExtra("subtitle", "Main Hall"));
        // Even with no extras the receiver posts a notification, under id 0 with the title
        // Reminder, as the last assertion shows.
        context.sendBroadcast(new Intent(context, AlarmReceiver.class));
        // Broadcasts are delivered on the main looper, so it must be idled before the notification
        // manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Opening Keynote", shadowOf(shadowOf(notifications).getNotification(7)).getContentTitle());
        assertEquals("Main Hall", shadowOf(shadowOf(notifications).getNotification(7)).getContentText());
        // The flag key is built from the request code, so request code 7 gives reminder_shown_7.
        assertTrue(SharedPrefs.getInstance().getBoolean("reminder_shown_7", false));
        assertEquals("Reminder", shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle());
    }
}
