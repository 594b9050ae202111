/*
 * Builds a BarcodeScannerFragment wired to a scan listener. createScanner is the same call under
 * another name, and createScannerFragment adapts a BarcodeListener to it.
 */
package scanner;

import androidx.fragment.app.Fragment;

import app.ui.BarcodeScannerFragment;

/**
 * Makes the camera scanner that screens put in their scanner container, telling them its codes.
 */
public class ScannerProvider {

    public Fragment createFragment(ScanListener listener) {
        BarcodeScannerFragment scanner = new BarcodeScannerFragment();
        scanner.setBarcodeListener(listener);
        return scanner;
    }

    public Fragment createScanner(ScanListener listener) {
        return createFragment(listener);
    }

    public Fragment createScannerFragment(BarcodeListener listener) {
        // The adapter overrides onScanResult, so the ScanListener defaults that lead there reach
        // it, and it wraps each code in a Barcode.
        return createFragment(new ScanListener() {
            @Override
            public void onScanResult(ScanResult result) {
                listener.onBarcodeScanned(new Barcode(result.getCode()));
            }
        });
    }
}
