package tracking;

import java.util.function.Function;

import app.search.SearchResultEvent;

/**
 * Reports what the user does with the interstitial (shown, clicked) to the app's analytics.
 */
public class AdController {

    /** Makes the controller on the analytics module. */
    public static class Builder {

        private final SearchResultEvent analytics;

        public Builder(SearchResultEvent analytics) {
            this.analytics = analytics;
        }

        public AdController build() {
            return new AdController(analytics.getTracker());
        }
    }

    private final SearchResultEvent.Reporter reporter;

    public AdController(SearchResultEvent.Reporter reporter) {
        this.reporter = reporter;
    }

    /** Reports the event, mapped by the function. */
    public <T> void subscribe(T event, Function<T, ?> mapper) {
        reporter.publish(event, mapper);
    }
}
