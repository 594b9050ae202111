/*
 * Checks how reminders become alarms. An EventContent loaded through EventTimeFilter schedules an
 * AlarmManager alarm for AlarmReceiver carrying the event's title and serial, replaces it when its
 * minutes change and cancels it when disabled. A second test saves new default minutes through
 * CalendarUtils and checks that only reminders without minutes of their own follow it.
 */
package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.services.AlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import util.CalendarUtils;

@RunWith(RobolectricTestRunner.class)
public class EventContentTest {

    /**
     * Event start in seconds; expected triggers subtract minutes times 60, then multiply by 1000
     * for AlarmManager milliseconds.
     */
    private static final long START = 1_796_288_400L;

    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Event 101 lasts 3600 seconds from START.
        DatabaseHelper.getDatabase().execute("INSERT INTO event (serial, name, time_start, time_end) VALUES (101, ?, ?, ?)",
                "Opening Keynote", START, START + 3600);
    }

    @Test
    public void reminderGoesOffItsMinutesBeforeTheStartAndShowsTheEvent() {
        EventContent reminder = new EventTimeFilter(101).load();
        reminder.setEnabled(true);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // With no minutes stored the reminder uses 15, so it fires at (START - 900) * 1000 ms.
        assertEquals((START - 15 * 60) * 1000L, alarm.getTriggerAtMs());
        assertTrue(reminder.isEnabled());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Opening Keynote", shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"));
        // The event serial becomes the request code, which AlarmReceiver uses as the notification
        // id.
        assertEquals(101, shadowOf(alarm.operation).getSavedIntent().getIntExtra("requestCode", 0));

        reminder.storeValue(5);
        // Storing 5 minutes replaces the alarm instead of adding a second one, and it now fires at
        // START - 300 seconds.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals((START - 5 * 60) * 1000L, alarms.getNextScheduledAlarm().getTriggerAtMs());

        reminder.setEnabled(false);
        assertFalse(reminder.isEnabled());
        // Disabling cancels the alarm, leaving none scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void newDefaultMovesTheRemindersWithoutMinutesOfTheirOwn() {
        DatabaseHelper.getDatabase().execute("INSERT INTO event (serial, name, time_start) VALUES (102, 'Panel', ?)", START);
        EventContent ownMinutes = new EventTimeFilter(101).load();
        ownMinutes.storeValue(5);
        ownMinutes.setEnabled(true);
        EventContent byDefault = new EventTimeFilter(102).load();
        byDefault.setEnabled(true);

        // Saving 60 as the default moves event 102's reminder to START - 3600 seconds, while event
        // 101 keeps its own 5 minutes.
        CalendarUtils.saveChoice(Robolectric.buildActivity(android.app.Activity.class).get(), 60, () -> { });

        assertEquals(60, CalendarUtils.getDefaultOption());
        assertEquals(5, ownMinutes.getCurrentValue());
        assertEquals(60, byDefault.getCurrentValue());
        // Sorting the trigger times makes the check independent of scheduling order, so the
        // earlier trigger is the 60-minute reminder.
        long[] triggers = alarms.getScheduledAlarms().stream().mapToLong(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs)
                .sorted().toArray();
        assertEquals((START - 60 * 60) * 1000L, triggers[0]);
        assertEquals((START - 5 * 60) * 1000L, triggers[1]);
    }
}
