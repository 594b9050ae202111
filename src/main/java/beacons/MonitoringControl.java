package beacons;

/**
 * Switches the watch for beacons on and off; the choice stays across starts of the app.
 */
public interface MonitoringControl {

    boolean isEnabled();

    void start();

    void stop();
}
