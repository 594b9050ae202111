/*
 * Feeds hand-built BLE advertisements into the scan callback that BeaconService's monitoring
 * registers with Robolectric's scanner shadow. It then checks the trigger times, the venues in
 * range, and the text of the debug status screen. Finally it posts a departure and stops
 * monitoring. The venue row with serial 10 is inserted first, so the beacon with major 10 resolves
 * to a named venue.
 */
package beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

import beacon.BeaconDebugStatusFragment;
import beaconevents.BeaconTriggerEvent;

@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest {

    /** An advertisement: the flags, then the manufacturer data of the company. */
    private static ScanResult advertisement(int company, int type, int major, int minor) {
        // A 31-byte record whose unused bytes stay zero.
        byte[] bytes = new byte[31];
        // The company id is written low byte first: 0x004C becomes 0x4C, then 0x00. The type byte
        // follows.
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, (byte) company, (byte) (company >> 8), (byte) type, 0x15};
        System.arraycopy(head, 0, bytes, 0, head.length);
        // Major and minor are written high byte first into bytes 25 to 28, so a major of 10
        // becomes 0x00, 0x0A.
        bytes[25] = (byte) (major >> 8);
        bytes[26] = (byte) major;
        bytes[27] = (byte) (minor >> 8);
        bytes[28] = (byte) minor;
        // ScanRecord.parseFromBytes is not public API, so it is called through reflection.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, bytes));
        // Signal strength -60 and timestamp 0 on a fixed device address.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), record, -60, 0L);
    }

    @Test
    public void scannedBeaconsBecomeVenuesInRangeAndTheStatusScreenShowsThem() {
        DatabaseHelper.getDatabase().execute("INSERT INTO venue (serial, name) VALUES (10, 'Main Hall')");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BeaconService beacons = AppRegistry.getInstance().get(BeaconService.class);
        beacons.monitoring().start();
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // Takes the single callback that start registered. next() throws if monitoring registered
        // none.
        ScanCallback callback = shadowOf(scanner).getScanCallbacks().iterator().next();

        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(0x004C, 0x02, 10, 7));
        // Trigger times are keyed by the beacon's major as a string. The first arrival's time is
        // kept to compare later.
        long arrival = beacons.triggers().triggerTimes().get("10");
        // The same beacon again. The later assertion shows its stored time stays that of the first
        // arrival.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(0x004C, 0x02, 10, 7));
        // another company's data, and Apple data that is no iBeacon, are not beacons
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(0x0059, 0x02, 11, 1));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(0x004C, 0x10, 11, 1));

        // Only beacon "10" was recorded, at its first time, so neither rejected advertisement
        // added an entry.
        assertEquals(Collections.singletonMap("10", arrival), beacons.triggers().triggerTimes());
        assertEquals("Main Hall", beacons.triggers().inRangeActions().get(0).name());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BeaconDebugStatusFragment statusScreen = new BeaconDebugStatusFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, statusScreen).commitNow();
        String status = ((TextView) statusScreen.requireView()).getText().toString();
        // The status screen reports monitoring on, one trigger, and ends with the in-range venue
        // list.
        assertTrue(status, status.contains("Monitoring: on") && status.contains("Beacons triggered: 1")
                && status.endsWith("Venues in range:\n\tMain Hall"));

        // A departure stamped one unit after the arrival empties the venues in range.
        beacons.events().post(new BeaconTriggerEvent("10", BeaconTransition.DEPARTURE, null, arrival + 1, 0, null));
        assertTrue(beacons.triggers().inRangeActions().isEmpty());
        beacons.monitoring().stop();
        // Stopping monitoring removes the callback from the scanner.
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }
}
