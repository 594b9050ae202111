package core;

import com.selbero.azimov.model.Event;

/**
 * Posted on the bus when the user's meetings changed: a reminder of an event went on or off.
 */
public class MeetingChangeEvent {

    private final Event event;

    public MeetingChangeEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
