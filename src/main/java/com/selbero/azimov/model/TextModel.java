package com.selbero.azimov.model;

/**
 * An item with a text to show: its description, and the entries of the indexes (its speakers,
 * its exhibitors) that belong to it.
 */
public interface TextModel {

    String getText();

    boolean hasAttendees();
}
