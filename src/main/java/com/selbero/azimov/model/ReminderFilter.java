package com.selbero.azimov.model;

/**
 * The event of a reminder, by the reminder's serial: the serial of its event.
 */
public class ReminderFilter extends EventTimeFilter {

    public ReminderFilter(long reminderSerial) {
        super(reminderSerial);
    }
}
