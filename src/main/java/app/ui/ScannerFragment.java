/*
 * Runs a scanner inside a dialog and hands the scanned code to the rest of the app through
 * SharedPrefs. onViewCreated clears any stored code and puts a scanner from AppRegistry's provider
 * into a child container, with this fragment as its listener. Permission results are forwarded to
 * that child scanner. onResume closes the dialog at once for a logged-in user.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.model.AppRegistry;

import scanner.ScanResult;
import scanner.ScanListener;

import app.resources.ResourceIds;
import resourceids.LayoutIds;

import com.selbero.azimov.model.SharedPrefs;
import com.selbero.azimov.services.AppServices;

import util.Logger;

/**
 * Hosts a scanner fragment. The first non-empty code is stored under "pref_scanner_code", then
 * dismiss() is called.
 */
public class ScannerFragment extends DialogFragment implements ScanListener {
    private Fragment scannerFragment;
    private boolean scanEnabled = true;

    @Override
    public void onCodeScanned(ScanResult code) {
        String token = code.getText();
        if (TextUtils.isEmpty(token)) return;
        // scanEnabled is cleared by the first accepted code. A later callback is accepted only if
        // the stored code has been removed, or if onResume has enabled scanning again.
        if (scanEnabled || !SharedPrefs.getInstance().hasValue("pref_scanner_code")) {
            Logger.debug("AttendeeScanCode_F", "scan: " + token);
            scanEnabled = false;
            SharedPrefs.getInstance().put("pref_scanner_code", token);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.scannerLayout, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Relies on onViewCreated having already created the child scanner.
        scannerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Removing the old code first means any value found after dismissal came from this scan.
        SharedPrefs.getInstance().remove("pref_scanner_code");
        scannerFragment = AppRegistry.getInstance().getScannerProvider().createScanner(this);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceIds.scannerContainer, scannerFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-in user gets dismiss() right away. Otherwise scanning is enabled again.
        if (AppServices.getInstance().isLoggedIn())
            dismiss();
        else
            scanEnabled = true;
    }


}
