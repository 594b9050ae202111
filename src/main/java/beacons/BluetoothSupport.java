package beacons;

import android.bluetooth.BluetoothAdapter;

/**
 * The device's Bluetooth, for the beacons; the Controller registers it on devices that have
 * Bluetooth LE.
 */
public class BluetoothSupport {

    /** Whether Bluetooth is on. */
    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
