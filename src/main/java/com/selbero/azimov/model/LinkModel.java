package com.selbero.azimov.model;

/**
 * An action link of the link table, as an item: it leads to its address, and takes place at the
 * venue of its event.
 */
public class LinkModel extends Event {

    public LinkModel(long serial) {
        super("link", serial);
    }

    @Override
    public String getName() {
        return getString("title");
    }

    @Override
    public Long getLong(String column) {
        if ("venue_serial".equals(column)) {
            Long event = super.getLong("event_serial");
            return event == null ? null : new Event(event).getLong("venue_serial");
        }
        return super.getLong(column);
    }
}
