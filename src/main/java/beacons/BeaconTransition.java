package beacons;

/**
 * How the user moved with respect to a beacon.
 */
public enum BeaconTransition {
    ARRIVAL, DWELL, DEPARTURE
}
