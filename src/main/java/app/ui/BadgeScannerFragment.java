package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.model.AppRegistry;

import scanner.Barcode;
import scanner.BarcodeListener;

import resourceids.LayoutIds;
import app.resources.ResourceIds;

import com.selbero.azimov.model.SharedPrefs;

import app.config.NavigationConfig;
import util.Logger;

/**
 * Badge Scanner Fragment
 */
public class BadgeScannerFragment extends BaseLifecycleFragment implements BarcodeListener {


  /**
   * The flag tells other screens the user chose manual entry instead of a scan.
   */
  private void onManualEntryClicked(View v) {

    // set the pref to let other screens know the user chose manual entry
    SharedPrefs.getInstance().putBoolean("badge_scanner_enter_manual", true);

    // go back
    this.goBack();
  }

  /**
   * A detached fragment has no activity, so this does nothing.
   */
  private void goBack() {

    // attempt to go back
    ComponentActivity activity = this.getActivity();
    if (activity != null) {

      // do the go back for the activity
      activity.onBackPressed();
    }
  }

  /**
   * Held so permission results can be forwarded to it.
   */
  private Fragment childFragment;

  /**
   * An empty value is ignored and the scanner stays open. A value is stored under
   * pref_scanner_code before leaving.
   */
  @Override
  public void onBarcodeScanned(Barcode barcode) {

    // get the barcode value
    String code = barcode.getValue();

    // if there is a value
    if (!TextUtils.isEmpty(code)) {

      // log result
      Logger.log("BadgeScanner_Fragment", "Scanned: " + code);

      // write the result into shared prefs
      SharedPrefs.getInstance().putString("pref_scanner_code", code);

      // go back
      this.goBack();
    }
  }

  /**
   * Clears every menu item so the scanner screen shows no options. super is not called.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // remove all options
    if (menu != null) {
      menu.clear();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.badgeScannerLayout, container, false);
  }

  /**
   * The child scanner fragment receives permission results only through this forward.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    if (this.childFragment != null) {
      this.childFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // set the label
    ((TextView) view.findViewById(ResourceIds.scannerInstructions)).setText(NavigationConfig.getBadgeScannerText());

    // delegate the manual entry button
    Button enterManual = view.findViewById(ResourceIds.manualEntryButton);
    enterManual.setOnClickListener(this::onManualEntryClicked);

    // clear the shared prefs for when the scanner completes
    SharedPrefs.getInstance().remove("pref_scanner_code");

    // add the badge scanner fragment
    this.childFragment = AppRegistry
        .getInstance()
        .getScannerProvider()
        .createScannerFragment(this);

    // commit
    FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
    // Replaces any earlier scanner in the container each time the view is created. The stored code
    // was removed just before, so readers see only a fresh scan.
    transaction.replace(ResourceIds.scannerContainer, this.childFragment);
    transaction.commit();
  }
}
