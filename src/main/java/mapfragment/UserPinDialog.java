package mapfragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;

import mapmodel.MapMarker;
import mapview.MapController;
import util.PinStore;

/**
 * A user's pin, from a tap on its marker's info window: the pin can be deleted.
 */
public final class UserPinDialog {

    private UserPinDialog() {
    }

    public static void show(FragmentActivity activity, MapMarker marker, long pinId, MapController map) {
        new AlertDialog.Builder(activity)
                .setTitle(marker.getTitle())
                .setPositiveButton(R.string.delete_pin, (dialog, which) -> {
                    PinStore.deletePin(activity, pinId);
                    marker.remove();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
