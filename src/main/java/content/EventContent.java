package content;

import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import android.database.Cursor;

import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;

import java.util.Date;

import app.util.EventBus;
import contracts.FavoriteItem;
import core.MeetingChangeEvent;
import hp.ReminderStore;
import util.CalendarUtils;

/**
 * The reminder of one event (its row of the reminder table): whether it is on, and how many
 * minutes before the start it goes off (its own value, or the default). Its alarm has the event's
 * serial as request code.
 */
public class EventContent implements FavoriteItem {

    private final Event event;

    public EventContent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    private int requestCode() {
        return (int) event.getId();
    }

    private static Context context() {
        return Controller.getAppContext();
    }

    /** The event's name and start. */
    public String getSummary() {
        return event.getName() + "\n" + EventTimeFilter.formatDates(event.getStartDate(), null, null);
    }

    public boolean isEnabled() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                "SELECT 1 FROM reminder WHERE serial = ? AND enabled = 1", String.valueOf(event.getId()))) {
            return row.moveToFirst();
        }
    }

    /** Switches the reminder on, setting its alarm, or off, cancelling it; the user's meetings change. */
    public void setEnabled(boolean enabled) {
        DatabaseHelper.getDatabase().execute("INSERT OR IGNORE INTO reminder (serial) VALUES (?)", event.getId());
        DatabaseHelper.getDatabase().execute("UPDATE reminder SET enabled = ? WHERE serial = ?", enabled ? 1 : 0,
                event.getId());
        if (enabled) {
            schedule();
        } else {
            clearPending();
        }
        EventBus.post(new MeetingChangeEvent(event));
    }

    /** The minutes before the start: the event's own, or the default. */
    public int getCurrentValue() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery(
                "SELECT minutes FROM reminder WHERE serial = ?", String.valueOf(event.getId()))) {
            return row.moveToFirst() && !row.isNull(0) ? row.getInt(0) : CalendarUtils.getDefaultOption();
        }
    }

    /** Gives the event its own minutes, and sets its alarm anew while it is on. */
    public void storeValue(int minutes) {
        DatabaseHelper.getDatabase().execute("INSERT OR IGNORE INTO reminder (serial) VALUES (?)", event.getId());
        DatabaseHelper.getDatabase().execute("UPDATE reminder SET minutes = ? WHERE serial = ?", minutes, event.getId());
        if (isEnabled()) {
            schedule();
        }
    }

    /** Marks the reminder as not shown, so that its next alarm shows again. */
    public void prepare() {
        ReminderStore.setShown(requestCode(), false);
    }

    /** Cancels the alarm that is pending for the reminder. */
    public void clearPending() {
        CalendarUtils.cancelAlarm(requestCode());
    }

    /** Sets the alarm at the minutes before the start; none for an event without a start. */
    public void schedule() {
        Date start = event.getStartDate();
        if (start != null) {
            CalendarUtils.setAlarm(requestCode(), start.getTime() - getCurrentValue() * 60_000L, event.getName(),
                    EventTimeFilter.formatDates(start, event.getEndDate(), null));
        }
    }

    public String getDialogTitle() {
        return context().getString(R.string.reminder_on_title);
    }

    public String getDialogMessage() {
        return context().getString(R.string.reminder_on_message, event.getName());
    }

    public String getDialogMessageOff() {
        return context().getString(R.string.reminder_off_message, event.getName());
    }

    /** The choice for all favorite events. */
    public String getPositiveLabel() {
        return context().getString(R.string.reminder_all_events);
    }

    /** The choice for this event alone. */
    public String getNeutralLabel() {
        return context().getString(R.string.reminder_this_event);
    }

    public String getOptionMessage() {
        return context().getString(R.string.reminder_option_message);
    }
}
