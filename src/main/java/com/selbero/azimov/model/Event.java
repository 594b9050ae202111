package com.selbero.azimov.model;

import java.util.Date;

/**
 * An event or a session of the event's content (a row of the event table).
 */
public class Event extends EntityModel {

    public Event(long serial) {
        super("event", serial);
    }

    public String getName() {
        return getString("name");
    }

    public String getType() {
        return getString("event_type");
    }

    public Date getStartDate() {
        return date("time_start");
    }

    public Date getEndDate() {
        return date("time_end");
    }

    private Date date(String column) {
        Long seconds = getLong(column);
        return seconds == null ? null : new Date(seconds * 1000L);
    }
}
