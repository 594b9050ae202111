/*
 * Hosts a scanner fragment supplied by the registry's scanner provider and hands the scanned code
 * back through SharedPrefs. onViewCreated removes the old "pref_scanner_code" value, sets the
 * title from navigation and inserts the scanner as a child fragment. Each onScanned call stores
 * the code and goes back, unless it repeats the last code within AppConfig's repeat delay.
 * Permission results are forwarded to the child scanner.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.config.AppConfig;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import scanner.ScanListener;
import scanner.ScanResult;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.SharedPrefs;

import java.util.Date;

public class ScanResultFragment extends BaseFragment implements ScanListener {

    /**
     * Last accepted code and when it was accepted; together they suppress repeats of the same
     * code.
     */
    private String scannedCode;
    private Date lastScanTime;

    private void goBack() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    private void handleScannedCode(String code) {
        // The same code scanned again within the repeat delay is ignored.
        if (code != null && lastScanTime != null && TextUtils.equals(this.scannedCode, code)) {
            // Example: with a delay of 2000 ms, the same code scanned again after 1500 ms is
            // ignored, while after 2500 ms it is accepted again; a null code is never suppressed.
            if (new Date().getTime() - this.lastScanTime.getTime() <= AppConfig.getScanRepeatDelay()) {
                return;
            }
        }
        this.scannedCode = code;
        this.lastScanTime = new Date();
        // The code is written before going back, so the previous screen can read it from the
        // preference once it resumes.
        SharedPrefs.getInstance().putString("pref_scanner_code", this.scannedCode);
        goBack();
    }

    @Override
    public void onScanned(ScanResult result) {
        handleScannedCode(result.getCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.scanner_fragment, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to whatever fragment sits in scanner_container; if none is attached they are
        // dropped.
        Fragment fragment = this.getChildFragmentManager().findFragmentById(ResourceIds.scanner_container);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removing the old value first means any code found later was produced by this scan
        // session.
        SharedPrefs.getInstance().remove("pref_scanner_code");
        ((TextView) view.findViewById(ResourceIds.scanner_title)).setText(this.getNavigation().getTitle());
        Fragment fragment = AppRegistry.getInstance().getScannerProvider().createFragment(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.scanner_container, fragment);
        transaction.commit();
    }
}
