package app.listeners;

/**
 * Told when a presenter's items arrived.
 */
public interface DataLoadListener {
    void onDataLoaded();
}
