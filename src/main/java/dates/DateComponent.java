package dates;

import java.util.function.Supplier;

import dateformat.DateRangeFormatter;
import daterange.DateRangeProvider;

/**
 * The date services of list rows, registered in the AppRegistry.
 */
public class DateComponent {

    public Supplier<DateRangeProvider> rangeProvider() {
        return DateRangeProvider::new;
    }

    public Supplier<DateRangeFormatter> rangeFormatter() {
        return DateRangeFormatter::new;
    }
}
