package app.search;

import java.util.function.Function;

import app.events.EventPublisher;

/**
 * The analytics module, under the key the app's registry keeps it: the events that screens and
 * actions report (searches, favorite changes, links followed) go, mapped by the reporter's
 * function, to the app's reports.
 */
public class SearchResultEvent {

    /** Hands each event, mapped by its function, to the reports. */
    public static class Reporter {

        public <T> void publish(T event, Function<T, ?> mapper) {
            EventPublisher.publish(mapper.apply(event));
        }

        public <T> void post(T event, Function<T, ?> mapper) {
            publish(event, mapper);
        }

        public <T> void track(T event, Function<T, ?> mapper) {
            publish(event, mapper);
        }

        public <T> void report(T event, Function<T, ?> mapper) {
            publish(event, mapper);
        }
    }

    private final Reporter reporter = new Reporter();

    public Reporter getPublisher() {
        return reporter;
    }

    public Reporter getSearchEvents() {
        return reporter;
    }

    public Reporter getTracker() {
        return reporter;
    }

    public Reporter getResultReporter() {
        return reporter;
    }
}
