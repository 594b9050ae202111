/*
 * Opens a device camera through the android.hardware.Camera API and passes each preview frame,
 * with its width and height, to a CodeDetector. The Builder sets the wanted facing, preview size,
 * frame rate, focus and flash. start then opens the camera and picks the supported size and fps
 * range closest to those settings. The camera field is non-null only between start and stop.
 * start, stop, the flash call and the zoom call all lock on the source.
 */
package com.pritelor.core.barcode;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import vision.CodeDetector;

/**
 * The device's camera as a source of frames for a detector: started on a preview surface, it
 * hands each preview frame to the detector.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    private final CodeDetector detector;
    private int facing;
    private int previewWidth;
    private int previewHeight;
    private float fps;
    private String focusMode;
    private String flashMode;
    private Camera camera;

    private CameraSource(CodeDetector detector) {
        this.detector = detector;
    }

    /** Opens the camera of the facing and starts its preview on the surface. */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        // Calling start again while the camera is open keeps the open camera and ignores the new
        // holder.
        if (camera != null) {
            return this;
        }
        camera = Camera.open(cameraId());
        Camera.Parameters parameters = camera.getParameters();
        // Sizes are ranked by the summed width and height gap. Asking for 1600x1200 with 1920x1080
        // and 1280x720 on offer gives gaps of 440 and 800, so 1920x1080 is chosen.
        Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        int[] range = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (range != null) {
            parameters.setPreviewFpsRange(range[0], range[1]);
        }
        setMode(parameters.getSupportedFocusModes(), focusMode, parameters::setFocusMode);
        setMode(parameters.getSupportedFlashModes(), flashMode, parameters::setFlashMode);
        camera.setParameters(parameters);
        camera.setPreviewDisplay(holder);
        // The size is read back from the camera after setParameters, and the callback captures it
        // once for every frame of this session.
        Camera.Size frameSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback((frame, source) -> detector.receiveFrame(frame, frameSize.width, frameSize.height));
        camera.startPreview();
        return this;
    }

    public synchronized void stop() {
        if (camera != null) {
            // The callback is cleared before the preview stops, so no more frames reach the
            // detector while the camera is shut down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        detector.release();
    }

    /** Sets the flash ("torch", "off"); false when the camera has no such mode. */
    public synchronized boolean setFlashMode(String mode) {
        // The mode is stored even when it cannot be applied yet, so the next start applies it
        // through setMode.
        flashMode = mode;
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (mode == null || modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return true;
    }

    /** Zooms by the scale of a pinch (above 1 in, below 1 out); the zoom reached. */
    public synchronized int doZoom(float scale) {
        if (camera == null) {
            return 0;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return 0;
        }
        int max = parameters.getMaxZoom();
        // Example: scale 1.1 with a max zoom of 30 gives step round(3.0) = 3, so zoom 10 becomes
        // 13. Scale 0.5 at zoom 10 gives step -15, which the clamp turns into 0.
        int step = Math.round((scale - 1f) * max);
        int zoom = Math.max(0, Math.min(max, parameters.getZoom() + step));
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
        return zoom;
    }

    private int cameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        // When no camera has the wanted facing, camera 0 is opened.
        return 0;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || distance(size) < distance(best)) {
                    best = size;
                }
            }
        }
        return best;
    }

    private int distance(Camera.Size size) {
        return Math.abs(size.width - previewWidth) + Math.abs(size.height - previewHeight);
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        // Fps ranges are in thousandths of a frame per second, hence the factor of 1000. With 30
        // fps wanted, [15000,30000] scores 15000 and [30000,30000] scores 0, so the fixed range
        // wins.
        int wanted = (int) (fps * 1000f);
        int[] best = null;
        if (ranges != null) {
            for (int[] range : ranges) {
                if (best == null || Math.abs(range[0] - wanted) + Math.abs(range[1] - wanted)
                        < Math.abs(best[0] - wanted) + Math.abs(best[1] - wanted)) {
                    best = range;
                }
            }
        }
        return best;
    }

    private interface ModeSetter {
        void set(String mode);
    }

    /**
     * A mode that is unset, or that the camera does not support, leaves the camera's current mode
     * unchanged.
     */
    private static void setMode(List<String> supported, String mode, ModeSetter setter) {
        if (mode != null && supported != null && supported.contains(mode)) {
            setter.set(mode);
        }
    }

    public static class Builder {

        /**
         * The setters write straight into this one source, so every call to build returns the same
         * object.
         */
        private final CameraSource source;

        public Builder(Context context, CodeDetector detector) {
            source = new CameraSource(detector);
        }

        /** 0 the back camera, 1 the front one. */
        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.previewWidth = width;
            source.previewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.fps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            source.focusMode = mode;
            return this;
        }

        public Builder setFlashMode(String mode) {
            source.flashMode = mode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
