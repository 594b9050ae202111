package dateformat;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * A range of time as one text in a time zone (the device's when null): "Tue, Dec 15, 09:00 –
 * 10:30", the start alone when both are the same, both days when it ends on another day.
 */
public class DateRangeFormatter {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE, MMM d, HH:mm", Locale.getDefault());
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault());

    public String format(ZonedDateTime start, ZonedDateTime end, String timeZone) {
        if (start == null) {
            return "";
        }
        ZoneId zone = timeZone == null ? ZoneId.systemDefault() : ZoneId.of(timeZone);
        ZonedDateTime from = start.withZoneSameInstant(zone);
        if (end == null || end.isEqual(start)) {
            return DAY.format(from);
        }
        ZonedDateTime to = end.withZoneSameInstant(zone);
        boolean sameDay = from.toLocalDate().equals(to.toLocalDate());
        return DAY.format(from) + " – " + (sameDay ? TIME : DAY).format(to);
    }
}
