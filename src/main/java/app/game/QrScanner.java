package app.game;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;

import app.favorites.Nav;
import app.permissions.FeaturePermissions;
import app.util.EventBus;

/**
 * Scans the game's codes: with the camera (the scanner screen) or typed in by hand; the scanned
 * code waits in the preferences for the game screen.
 */
public class QrScanner {

    /** The camera scanner. */
    public void startScan() {
        EventBus.post(new Nav("/scanner"));
    }

    /** The screen where the user types the code in. */
    public void scanWithActivity(Context context) {
        EventBus.post(new Nav("/barcode_scanner"));
    }

    /** Asks for the camera; the fragment's answer (request code 8) starts the scan. */
    public void requestCameraPermission(Context context, FeaturePermissions permission, Fragment fragment) {
        if (permission.isGranted()) {
            startScan();
        } else {
            permission.request(context.getString(R.string.camera_permission_rationale), fragment, 8);
        }
    }
}
