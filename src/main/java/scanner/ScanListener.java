package scanner;

/**
 * Told of each code that a scanner reads. Screens name the call onScanResult, onScanned or
 * onCodeScanned; each one is handed to the others, so a listener implements one of them.
 */
public interface ScanListener {

    default void onScanResult(ScanResult result) {
        onScanned(result);
    }

    default void onScanned(ScanResult result) {
        onCodeScanned(result);
    }

    default void onCodeScanned(ScanResult result) {
        onScanResult(result);
    }
}
