/*
 * Scans barcodes with the camera and passes each result to the listener given through
 * setBarcodeListener. onViewCreated binds the views and either builds the camera source through
 * startCamera or asks for the camera permission. resumeCamera starts the preview from onResume or
 * from the permission result, onPause stops it and onDestroy releases it. Each detection is moved
 * to the UI thread, where handleBarcode reads the overlay's first graphic, stores it as
 * lastBarcode and notifies the listener. The torch switch and a double tap both reach the flash
 * through onCheckedChanged, and a pinch zooms the camera when the gesture ends.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.pritelor.core.barcode.BarcodeGraphic;
import com.pritelor.core.barcode.BarcodeTrackerFactory;
import com.pritelor.core.barcode.CameraSource;
import com.pritelor.core.barcode.CameraSourcePreview;
import com.pritelor.core.barcode.GraphicOverlay;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selbero.azimov.Controller;

import resourceids.LayoutIds;
import app.resources.ColorAndViewIds;
import app.resources.StringIds;

import detection.TrackerProcessor;
import messages.Notice;
import messages.ToastMessage;
import permissions.PermissionRequest;
import scanner.ScanListener;
import scanner.ScanResult;
import util.AppUtils;
import util.Logger;
import vision.CodeDetector;
import vision.DetectedCode;

/**
 * A fragment for scanning barcodes.
 */
public class BarcodeScannerFragment extends Fragment implements View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener {

    // the last barcode scan
    private ScanResult lastBarcode = null;

    // the camera permission
    private final PermissionRequest cameraPermission = new PermissionRequest(
            Manifest.permission.CAMERA
    );

    // the barcode listener
    private ScanListener barcodeListener;

    /**
     * Start camera with given settings
     */
    @SuppressLint("InlinedApi")
    private void startCamera(boolean useAutoFocus, boolean useFlash) {
        // create a detector
        final Context context = Controller.getContext();
        // The detector is built per call, and any earlier detector or camera source is simply
        // replaced.
        final CodeDetector barcodeDetector = new CodeDetector.Builder(context).build();
        // graphicOverlay must already be bound when this runs, which is why onViewCreated looks it
        // up before calling startCamera.
        final BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(graphicOverlay, new ScanListener() {
            @Override
            public void onScanResult(final ScanResult barcode) {
                // handle on the main thread, with the provided barcode
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tracker calls back off the UI thread. handleBarcode touches views
                        // and lastBarcode, so it must run here.
                        handleBarcode(barcode);
                    }
                });
            }
        });

        // set up the processor
        barcodeDetector.setProcessor(
                new TrackerProcessor.Builder<>(barcodeFactory).build()
        );

        // A detector that is not operational still gets a camera source, so the preview can run
        // while only a toast reports it.
        if (!barcodeDetector.isOperational()) {
            Logger.info("Barcode-reader", "Detector dependencies are not yet available.");
            ToastMessage.make().text(StringIds.detectorUnavailable)
                    .duration(Notice.Duration.LONG)
                    .show();
        }

        // create camera source
        cameraSource = new CameraSource.Builder(context, barcodeDetector)
                .setFacing(0)
                .setRequestedPreviewSize(1600, 1600)
                .setRequestedFps(30.0f)
                .setFocusMode(useAutoFocus ? "continuous-picture" : null)
                .setFlashMode(useFlash ? "torch" : null)
                .build();
    }

    /**
     * Lookup barcode and perform required operation
     */
    private boolean handleBarcode(ScanResult barcode) {
        // This is a reference comparison. The tap path passes lastBarcode itself, so a tap after a
        // successful scan returns true at once, without notifying the listener again.
        if ((barcode != null) && (barcode == lastBarcode)) {
            return true;
        }

        // The result comes from the overlay's first graphic, not from the argument. When
        // lastBarcode is null, a tap re-reads whatever the overlay shows now.
        BarcodeGraphic graphic = graphicOverlay.getFirstGraphic();
        if (graphic != null) {
            final DetectedCode barcodeInfo = graphic.getBarcode();
            if (barcodeInfo != null) {
                // A fresh ScanResult is made on every hit, so callbacks from the detector never
                // match lastBarcode by reference.
                lastBarcode = new ScanResult(barcodeInfo.value);
                // barcodeListener is called with no null check, so setBarcodeListener must run
                // before any code is detected.
                barcodeListener.onScanResult(lastBarcode);
            } else {
                Logger.debug("Barcode-reader", "barcode data is null");
            }
        } else {
            Logger.debug("Barcode-reader", "no barcode detected");
        }

        // Once any scan has succeeded this stays true, even when this call found nothing.
        return null != lastBarcode;
    }

    // the torch switch
    private SwitchCompat torchSwitch;

    // the preview for displaying input
    private CameraSourcePreview cameraPreview;

    // the overlay and camera source
    private GraphicOverlay<BarcodeGraphic> graphicOverlay;
    /**
     * This field is null before startCamera and after a failed start. resumeCamera then shows the
     * hint instead of the preview.
     */
    private CameraSource cameraSource;

    // the hint
    private TextView hintView;

    // the scale detector and gesture detector
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Start the scanning process again
     */
    @SuppressLint("MissingPermission")
    private void resumeCamera() {
        int rc = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(Controller.getContext());
        // A Play Services error only shows a dialog. The method goes on and still tries to start
        // the camera.
        if (rc != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance()
                    .getErrorDialog(getActivity(), rc, 9001)
                    .show();
        }
        if (cameraSource != null) {
            // check runtime permissions
            if (cameraPermission.isGranted()) {
                try {
                    // The preview needs the overlay so that detections are drawn over the camera
                    // image.
                    cameraPreview.start(cameraSource, graphicOverlay);
                } catch (Exception e) {
                    Logger.error("Barcode-reader", "Unable to start camera source.", e);
                    // The failed source is released and cleared, so the visibility check below
                    // switches to the hint. Later resumes will not retry until startCamera runs
                    // again.
                    cameraSource.release();
                    cameraSource = null;
                }
            }
        }
        // Exactly one of the hint and the preview is visible, decided by whether a camera source
        // exists at this point.
        if (hintView != null && cameraPreview != null) {
            if (cameraSource == null) {
                hintView.setVisibility(View.VISIBLE);
                cameraPreview.setVisibility(View.GONE);
            } else {
                hintView.setVisibility(View.GONE);
                cameraPreview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment manager.
        return inflater.inflate(LayoutIds.barcodeScanner, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraPreview != null) {
            // Releasing happens only here. onPause just stops the preview so onResume can start it
            // again.
            cameraPreview.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the screen that comes next may sleep again
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraPreview != null) {
            // The source is kept after stopping, and resumeCamera restarts it on the next
            // onResume.
            cameraPreview.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // This request code matches the one passed to cameraPermission.request in onViewCreated.
        if (requestCode == 0x8) {
            if (cameraPermission.wasGranted(grantResults)) {
                Logger.debug("Barcode-reader", "Camera permission granted - initialize the camera source");

                // we have permission, so create the camerasource
                startCamera(true, false);
                // onResume has already run without the permission, so the new source has to be
                // started here.
                resumeCamera();
            } else {
                cameraPermission.onDenied(grantResults, getActivity());
            }
        }
    }

    /**
     * Resume the camera if permitted
     */
    @Override
    public void onResume() {
        super.onResume();
        // Without the permission, resumeCamera is skipped, so the hint/preview visibility is left
        // as the layout defines it.
        if (cameraPermission.isGranted()) {
            resumeCamera();
        }
    }

    /**
     * Initialize the view components.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // keep screen on
        getActivity().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //noinspection ConstantConditions
        cameraPreview = view.findViewById(ColorAndViewIds.cameraPreview);
        hintView = view.findViewById(ColorAndViewIds.noCameraHint);
        this.torchSwitch = view.findViewById(ColorAndViewIds.torchSwitch);

        // The overlay is bound before the permission check because startCamera hands it to the
        // tracker factory.
        graphicOverlay = (GraphicOverlay<BarcodeGraphic>) view.findViewById(ColorAndViewIds.graphicOverlay);

        // check camera permission
        if (cameraPermission.isGranted()) {
            startCamera(true, false);
        } else {
            // A grant arrives in onRequestPermissionsResult under code 0x8, which then builds and
            // starts the camera.
            cameraPermission.request(
                    StringIds.cameraPermissionRationale,
                    this,
                    0x8
            );
        }

        // setup gesture callbacks
        gestureDetector = new GestureDetector(Controller.getContext(), new TapListener());
        scaleDetector = new ScaleGestureDetector(Controller.getContext(), new ScaleListener());
        // Touches on the root view reach onTouch, which feeds both detectors.
        view.setOnTouchListener(this);

        // The switch has to be bound earlier, or this call and the double-tap toggle fail.
        this.torchSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Set the barcode listener to use
     */
    public void setBarcodeListener(ScanListener barcodeListener) {
        this.barcodeListener = barcodeListener;
    }

    // torch switch changed, so toggle the flash
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the torch switch is handled here, since this method is a listener for compound
        // buttons.
        if (buttonView.equals(torchSwitch)) {
            if (cameraSource != null) {
                // The flash changes only while a camera source exists. A toggle made before that
                // leaves the switch state and the flash out of step.
                cameraSource.setFlashMode(isChecked ? "torch" : "off");
            }
        }
    }

    /**
     * Pass touch events to the scale and gesture detectors
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors are fed before the results are combined. Writing `scale || gesture` with the calls
        // inline would short-circuit and starve the gesture detector.
        boolean scaleHandled = scaleDetector.onTouchEvent(event);
        boolean gestureHandled = gestureDetector.onTouchEvent(event);
        return scaleHandled || gestureHandled;
    }

    /**
     * the Scale listener
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Ignore the scale event
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false lets ScaleGestureDetector keep accumulating from the start of the
            // gesture, so onScaleEnd gets the whole pinch, for example 2.0 when the finger spread
            // doubled.
            return false;
        }

        /**
         * We are tracking scaling
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true is required for the detector to keep tracking and later call
            // onScaleEnd.
            return true;
        }

        /**
         * Complete scaling by zooming the camera source
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (cameraSource != null) {
                // The zoom is applied once per pinch, with the total scale factor, rather than
                // step by step.
                cameraSource.doZoom(detector.getScaleFactor());
            }
        }
    }

    /**
     * Toggle the torch on double tap
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (torchSwitch != null) {
                // Flipping the switch fires onCheckedChanged, so an unchecked switch becomes
                // checked and sets the flash to "torch".
                torchSwitch.setChecked(!torchSwitch.isChecked());
            }
            // The double tap is always consumed, even when the switch is not bound yet.
            return true;
        }

        /**
         * A tap has occured, we "fire" a tap on the last scan. Return true to indicate that
         * this was consumed
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The superclass is asked only when handleBarcode finds no scan so far.
            return handleBarcode(lastBarcode) || super.onSingleTapConfirmed(e);
        }

    }
}
