/*
 * Turns a fired reminder alarm into a notification: it reads the request code, title and subtitle
 * from the intent extras, shows the notification under the current event id, then marks the
 * reminder with that request code as shown.
 */
package com.selbero.azimov.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbero.azimov.Loader;

import hp.ReminderStore;

import util.Logger;
import sp.NotificationHelper;

/**
 * Receives the alarms of reminders and shows their notifications.
 */
public class AlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b;
        int requestCode = 0;

        String title = "Reminder";
        String subtitle = "";

        // A failure while reading, such as absent extras, is only logged; unread values keep their
        // defaults, so a notification still appears and request code 0 is marked shown.
        try {
            b = intent.getExtras();

            requestCode = b.getInt("requestCode");

            title = b.getString("title");
            subtitle = b.getString("subtitle");

        } catch(Exception e) {
            Logger.e("AlarmReceiver", e.toString());
        }

        // show the actual notification
        NotificationHelper.show(context, title, subtitle, Loader.getEventId(), requestCode);

        // mark reminder as shown
        ReminderStore.setShown(requestCode, true);
    }

}
