package util;

import com.selbero.azimov.model.Event;

/**
 * Finds content items by type and serial.
 */
public final class ModelLookup {

    private ModelLookup() {
    }

    /** The item of the type with the serial, or null when the content has none. */
    public static Event findById(String type, long serial) {
        Event model = Event.fromKey(type, serial);
        return model.exists() ? model : null;
    }
}
