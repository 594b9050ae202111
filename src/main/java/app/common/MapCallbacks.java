package app.common;

import app.markers.MarkerData;

/**
 * Told by a map helper what the map shows.
 */
public interface MapCallbacks {

    /** A marker of the item with the id. */
    void onMarkerAdded(MarkerData data, long id);

    /** The markers shown before go. */
    void onMarkersCleared();
}
