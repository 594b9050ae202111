package com.selbero.azimov.services;

import app.util.EventBus;
import core.MeetingChangeEvent;

/**
 * The user's calendar of meetings (the events with their reminder on), shown anew.
 */
public class CalendarService {

    /** The lists of meetings load them anew. */
    public void refresh() {
        EventBus.post(new MeetingChangeEvent(null));
    }
}
