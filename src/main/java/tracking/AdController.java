package tracking;

import java.util.function.Function;

import app.search.AnalyticsModule;

/**
 * Reports what the user does with the interstitial (shown, clicked) to the app's analytics.
 */
public class AdController {

    /** Makes the controller on the analytics module. */
    public static class Builder {

        private final AnalyticsModule analytics;

        public Builder(AnalyticsModule analytics) {
            this.analytics = analytics;
        }

        public AdController build() {
            return new AdController(analytics.getTracker());
        }
    }

    private final AnalyticsModule.Reporter reporter;

    public AdController(AnalyticsModule.Reporter reporter) {
        this.reporter = reporter;
    }

    /** Reports the event, mapped by the function. */
    public <T> void subscribe(T event, Function<T, ?> mapper) {
        reporter.publish(event, mapper);
    }
}
