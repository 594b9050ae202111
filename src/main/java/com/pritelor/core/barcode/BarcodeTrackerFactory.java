package com.pritelor.core.barcode;

import detection.TrackerProcessor;
import scanner.ScanListener;
import scanner.ScanResult;
import vision.DetectedCode;

/**
 * Makes the tracker of each new code: it puts the code's graphic on the overlay while the code is
 * in view, and tells the listener of the code when it comes into view.
 */
public class BarcodeTrackerFactory implements TrackerProcessor.Factory<DetectedCode> {

    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final ScanListener listener;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> overlay, ScanListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public TrackerProcessor.Tracker<DetectedCode> create(DetectedCode item) {
        BarcodeGraphic graphic = new BarcodeGraphic(overlay);
        return new TrackerProcessor.Tracker<DetectedCode>() {
            @Override
            public void onNewItem(DetectedCode code) {
                graphic.updateItem(code);
                overlay.add(graphic);
                listener.onScanResult(new ScanResult(code.value));
            }

            @Override
            public void onUpdate(DetectedCode code) {
                graphic.updateItem(code);
            }

            @Override
            public void onMissing() {
                overlay.remove(graphic);
            }
        };
    }
}
