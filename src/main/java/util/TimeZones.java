package util;

import java.util.TimeZone;

/**
 * The time zones that dates are read in.
 */
public final class TimeZones {

    private TimeZones() {
    }

    public static TimeZone utc() {
        return TimeZone.getTimeZone("UTC");
    }
}
