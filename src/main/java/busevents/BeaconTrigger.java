package busevents;

/**
 * Posted on the app's bus once a beacon transition changed the beacons in range and the trigger
 * times.
 */
public class BeaconTrigger {
}
