package beacons;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.PrefsFactory;
import com.selbero.azimov.model.VenueModel;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.EventBus;
import beaconevents.BeaconTriggerEvent;
import beaconevents.VisitEntry;
import busevents.BeaconTrigger;
import busevents.OttoVisit;
import util.Logger;

/**
 * The beacons around the user. While monitoring is on, Android's Bluetooth LE scanner reports the
 * iBeacons it sees; a beacon's major is the serial of the venue it stands in. Each transition goes
 * to the service's own event stream, where the triggers keep the beacons in range and the time of
 * each beacon's last transition, and then to the app's bus.
 */
public class BeaconService {

    private static final String TAG = "BeaconService";
    private static final int APPLE_COMPANY_ID = 0x004C;

    private final Bus events = new Bus(ThreadEnforcer.ANY, "beacons");
    private final Triggers triggers = new Triggers();
    private final Monitoring monitoring = new Monitoring();

    public BeaconService() {
        events.register(triggers);
        if (monitoring.isEnabled()) {
            monitoring.scan(true);
        }
    }

    /** The service's own stream of BeaconTriggerEvents. */
    public Bus events() {
        return events;
    }

    public Triggers triggers() {
        return triggers;
    }

    public MonitoringControl monitoring() {
        return monitoring;
    }

    /** A beacon seen: the first sighting of a beacon not in range is an arrival. */
    public void onBeaconSeen(String major, String minor) {
        if (!triggers.isInRange(major)) {
            events.post(new BeaconTriggerEvent(major, BeaconTransition.ARRIVAL, minor, System.currentTimeMillis(), 0, null));
        }
    }

    /** The major and minor of an iBeacon advertisement; null for other advertisements. */
    static String[] parseIBeacon(ScanRecord record) {
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        return new String[] {String.valueOf(major), String.valueOf(minor)};
    }

    /** The beacons in range and the time of each beacon's last transition, by major. */
    public static class Triggers {

        private final Map<String, VenueModel> inRange = new LinkedHashMap<>();
        private final Map<String, Long> triggerTimes = new LinkedHashMap<>();

        @Subscribe
        public void onTrigger(BeaconTriggerEvent event) {
            VenueModel venue = venueOf(event.getMajor());
            synchronized (this) {
                if (event.getTransition() == BeaconTransition.DEPARTURE) {
                    inRange.remove(event.getMajor());
                } else {
                    inRange.put(event.getMajor(), venue);
                }
                triggerTimes.put(event.getMajor(), event.getTime());
            }
            EventBus.post(new OttoVisit(new VisitEntry(event, venue)));
            EventBus.post(new BeaconTrigger());
        }

        private static VenueModel venueOf(String major) {
            try {
                VenueModel venue = new VenueModel(Long.parseLong(major));
                return venue.exists() ? venue : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public synchronized boolean isInRange(String major) {
            return inRange.containsKey(major);
        }

        /** The venues of the beacons in range. */
        public synchronized List<VenueModel> inRangeActions() {
            List<VenueModel> venues = new ArrayList<>();
            for (VenueModel venue : inRange.values()) {
                if (venue != null) {
                    venues.add(venue);
                }
            }
            return venues;
        }

        public synchronized void clearInRange() {
            inRange.clear();
        }

        /** The time of each beacon's last transition, in the order the beacons first came. */
        public synchronized Map<String, Long> triggerTimes() {
            return new LinkedHashMap<>(triggerTimes);
        }

        public synchronized void reset() {
            triggerTimes.clear();
        }
    }

    private class Monitoring extends ScanCallback implements MonitoringControl {

        private static final String KEY_ENABLED = "beacon_monitoring_enabled";

        @Override
        public boolean isEnabled() {
            return PrefsFactory.getGlobal().getBoolean(KEY_ENABLED, false);
        }

        @Override
        public void start() {
            PrefsFactory.getGlobal().putBoolean(KEY_ENABLED, true);
            scan(true);
        }

        @Override
        public void stop() {
            PrefsFactory.getGlobal().putBoolean(KEY_ENABLED, false);
            scan(false);
        }

        /** Starts or stops the scan; without Bluetooth on, there is nothing to scan with. */
        void scan(boolean on) {
            BluetoothManager manager = (BluetoothManager) Controller.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
            try {
                if (scanner == null) {
                    Logger.i(TAG, "no Bluetooth LE scanner");
                } else if (on) {
                    scanner.startScan(this);
                } else {
                    scanner.stopScan(this);
                }
            } catch (SecurityException e) {
                Logger.i(TAG, "no permission to scan for beacons");
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String[] ids = parseIBeacon(result.getScanRecord());
            if (ids != null) {
                onBeaconSeen(ids[0], ids[1]);
            }
        }
    }
}
