/*
 * Checks RelativeSentTimeFormatter's short label and spoken description against a fixed clock, so
 * each expected string follows only from how long before NOW the sent time lies.
 */
package inbox;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RelativeSentTimeFormatterTest {

    /**
     * A fixed "now" in epoch milliseconds, passed to the formatter, so results never depend on the
     * real clock.
     */
    private static final long NOW = 1_800_000_000_000L;

    private final RelativeSentTimeFormatter formatter =
            new RelativeSentTimeFormatter(RuntimeEnvironment.getApplication().getResources());

    /**
     * The sent time is NOW minus agoMillis, so a negative value puts it in the future.
     */
    private String shown(long agoMillis) {
        return formatter.formatSentTime(new Date(NOW - agoMillis), NOW).getText();
    }

    @Test
    public void elapsedTimeTakesTheFirstUnitThatFits() {
        assertEquals("now", shown(TimeUnit.SECONDS.toMillis(59)));
        assertEquals("now", shown(-TimeUnit.HOURS.toMillis(2)));
        // 119 seconds shows "1 min", so units count whole steps, rounded down.
        assertEquals("1 min", shown(TimeUnit.SECONDS.toMillis(119)));
        assertEquals("59 min", shown(TimeUnit.MINUTES.toMillis(59)));
        assertEquals("1 h", shown(TimeUnit.MINUTES.toMillis(60)));
        // 1439 minutes is still under a day and shows "23 h".
        assertEquals("23 h", shown(TimeUnit.MINUTES.toMillis(24 * 60 - 1)));
        assertEquals("6 d", shown(TimeUnit.DAYS.toMillis(6)));
        assertEquals("1 w", shown(TimeUnit.DAYS.toMillis(7)));
        // 363 days is 51 whole weeks. At 364 days, which is 52 weeks, the label switches to "1
        // y+".
        assertEquals("51 w", shown(TimeUnit.DAYS.toMillis(363)));
        assertEquals("1 y+", shown(TimeUnit.DAYS.toMillis(364)));
        // The content description uses the long wording, "3 hours ago", rather than the short
        // label.
        assertEquals("3 hours ago",
                formatter.formatSentTime(new Date(NOW - TimeUnit.HOURS.toMillis(3)), NOW).getContentDescription());
    }
}
