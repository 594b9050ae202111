package entities;

/**
 * How fetching the events from the platform ended.
 */
public abstract class LoadResult {

    private LoadResult() {
    }

    /** The events were fetched and stored. */
    public static final class Success extends LoadResult {
    }

    /** The events were not fetched; the error, when there is one, tells why. */
    public static final class Failure extends LoadResult {

        private final Throwable error;

        public Failure(Throwable error) {
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }
    }
}
