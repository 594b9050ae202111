package daterange;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

import common.ValuePair;

/**
 * The start and end of an item as times in the device's time zone; an end before the start, or
 * none, is taken as the start.
 */
public class DateRangeProvider {

    public ValuePair<ZonedDateTime, ZonedDateTime> getRange(Date start, Date end) {
        ZonedDateTime from = start == null ? null : start.toInstant().atZone(ZoneId.systemDefault());
        ZonedDateTime to = end == null ? null : end.toInstant().atZone(ZoneId.systemDefault());
        if (from != null && (to == null || to.isBefore(from))) {
            to = from;
        }
        return new ValuePair<>(from, to);
    }
}
