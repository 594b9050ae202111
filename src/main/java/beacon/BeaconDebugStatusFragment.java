/*
 * Shows a text report of the beacon watch for debugging. onCreateView builds a bare padded
 * TextView in code, and each onResume refills it from status, so the report is a snapshot taken
 * when the screen comes back into view, not a live feed. status gets the BeaconService from the
 * AppRegistry, reads the system Bluetooth adapter and the scan permission, and joins them into
 * lines with the trigger count and the venues in range.
 */
package beacon;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.VenueModel;

import beacons.BeaconService;
import util.AppUtils;

/**
 * The state of the beacon watch: Bluetooth, the permission to scan, monitoring and the beacons
 * in range.
 */
public class BeaconDebugStatusFragment extends Fragment {

    private TextView statusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusView = new TextView(requireContext());
        int padding = AppUtils.dpToPx(16);
        statusView.setPadding(padding, padding, padding, padding);
        return statusView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the text is refreshed on each resume, coming back to the screen shows the
        // current state; nothing updates it while it stays visible.
        statusView.setText(status(requireContext()));
    }

    static String status(Context context) {
        BeaconService beacons = AppRegistry.getInstance().get(BeaconService.class);
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing BluetoothManager and a missing adapter both end up as "not supported" below.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        StringBuilder text = new StringBuilder()
                .append("Bluetooth: ").append(adapter == null ? "not supported" : adapter.isEnabled() ? "on" : "off")
                .append("\nScan permission: ").append(ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                        == PackageManager.PERMISSION_GRANTED ? "granted" : "not granted")
                .append("\nMonitoring: ").append(beacons.monitoring().isEnabled() ? "on" : "off")
                .append("\nBeacons triggered: ").append(beacons.triggers().triggerTimes().size())
                .append("\nVenues in range:");
        // inRangeActions leaves out beacons whose major matched no known venue, so this list can
        // be shorter than the set of beacons in range.
        for (VenueModel venue : beacons.triggers().inRangeActions()) {
            text.append("\n\t").append(venue.name());
        }
        return text.toString();
    }
}
