package com.selbero.azimov.model;

/**
 * The features that an item's detail page can show as a section.
 */
public final class Feature {

    private Feature() {
    }

    public enum Type {
        SESSION_LIVE_POLLS("live_polls"),
        SESSION_LIVE_STREAM("live_stream");

        /** The type of the feature's rows in the section table. */
        public final String sectionType;

        Type(String sectionType) {
            this.sectionType = sectionType;
        }
    }
}
