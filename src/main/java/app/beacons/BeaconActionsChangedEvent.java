package app.beacons;

/**
 * Posted on the bus when the sessions in range of the user change: the session tracker started
 * or stopped.
 */
public class BeaconActionsChangedEvent {

    private final boolean tracking;

    public BeaconActionsChangedEvent(boolean tracking) {
        this.tracking = tracking;
    }
}
