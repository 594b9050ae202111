package zo;

/**
 * Sees the status code of an API response first.
 */
public interface StatusHandler {
    /** True when the response is handled here and goes no further. */
    boolean handle(int statusCode);
}
