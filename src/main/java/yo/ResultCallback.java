package yo;

/**
 * Receives the body of an API response.
 */
public interface ResultCallback {
    void onResult(boolean success, String response, boolean fromCache);
}
