package com.selbero.azimov.model;

import java.util.Arrays;

/**
 * A session of the event, and the windows of time that lists of sessions are filtered by.
 */
public class EventTimeFilter extends Event {

    public EventTimeFilter(long serial) {
        super(serial);
    }

    /** A window of time, as a condition on the event table with the time now in seconds. */
    public enum Window {
        /** Sessions that have started and not yet ended. */
        NOW("event.time_start <= ? AND event.time_end > ?", 2),
        /** Sessions that have not started yet. */
        FUTURE("event.time_start > ?", 1);

        private final String condition;
        private final int nowArgs;

        Window(String condition, int nowArgs) {
            this.condition = condition;
            this.nowArgs = nowArgs;
        }

        public String condition() {
            return condition;
        }

        /** The condition's arguments: the time in seconds, once for each place. */
        public String[] args(long nowSeconds) {
            String[] args = new String[nowArgs];
            Arrays.fill(args, String.valueOf(nowSeconds));
            return args;
        }
    }
}
