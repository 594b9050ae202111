/*
 * Checks the three shapes DateRangeFormatter gives a range: a same-day range shows the day once
 * with both times, a range across two days shows both dates, and a zero-length range shows only
 * its start.
 */
package dateformat;

import static org.junit.Assert.assertEquals;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;

import org.junit.Test;

public class DateRangeFormatterTest {

    @Test
    public void sameDayShowsOneDayOtherDaysBothAndAMomentItsStartOnly() {
        // The US locale makes day and month names come out in English.
        Locale.setDefault(Locale.US);
        DateRangeFormatter formatter = new DateRangeFormatter();
        ZonedDateTime start = ZonedDateTime.of(2026, 12, 15, 9, 0, 0, 0, ZoneId.of("UTC"));

        // Times are rendered in the zone passed last, so the UTC start shows one hour later in
        // Berlin.
        assertEquals("Tue, Dec 15, 10:00 – 11:30", formatter.format(start, start.plusMinutes(90), "Europe/Berlin"));
        assertEquals("Tue, Dec 15, 09:00 – Wed, Dec 16, 10:00", formatter.format(start, start.plusHours(25), "UTC"));
        assertEquals("Tue, Dec 15, 09:00", formatter.format(start, start, "UTC"));
    }
}
