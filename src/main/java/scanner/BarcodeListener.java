package scanner;

/**
 * Told of each badge code that a scanner reads.
 */
public interface BarcodeListener {
    void onBarcodeScanned(Barcode barcode);
}
