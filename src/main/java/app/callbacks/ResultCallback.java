package app.callbacks;

/**
 * Receives the outcome of a request and what it brought.
 */
public interface ResultCallback<T> {
    void onResult(Boolean success, T result);
}
