/*
 * Feeds camera preview frames to the scanner fragment from the registry's scanner provider and
 * records each value its callback receives. frameOf draws a ZXing QR matrix into an NV21 frame.
 * cameraOf fires the preview surface's callbacks so the camera starts, then reads the camera
 * through reflection. The test expects a code to be read once while it stays in view, and again
 * after a blank frame.
 */
package scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pritelor.core.barcode.CameraSourcePreview;
import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    /** A camera frame (NV21) showing the QR code of the text, black on white. */
    public static byte[] frameOf(String text, int width, int height) throws Exception {
        // The code is drawn as a square as large as the shorter side, in the top left corner. For
        // 640 by 480 that is 480 by 480.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds one luma byte per pixel, followed by interleaved chroma at a quarter of that,
        // so width*height*3/2 bytes in all.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the chroma bytes after the luma plane leave the frame
        // grey-scale.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Luma 0 is black where the matrix is set, and 255 is white elsewhere. 255 needs
                // the byte cast, as it is above Byte.MAX_VALUE.
                frame[y * width + x] = x < side && y < side && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    @Test
    public void cameraFrameWithABadgeCodeIsReadOnceWhileInView() throws Exception {
        // Camera permission is granted before the fragment is added, so it is already in place
        // when the scanner starts.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> codes = new ArrayList<>();
        Fragment scanner = AppRegistry.getInstance().getScannerProvider()
                .createScannerFragment(barcode -> codes.add(barcode.getValue()));
        // commitNow creates the view at once, so cameraOf can find the preview inside it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scanner).commitNow();

        Camera camera = cameraOf(scanner);
        assertTrue(shadowOf(camera).isPreviewing());

        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        // All bytes are 255, a white frame with no code, so the callback gets nothing.
        Arrays.fill(blank, (byte) 255);
        shadowOf(camera).invokePreviewCallback(blank);
        assertEquals(List.of(), codes);

        byte[] badge = frameOf("2", size.width, size.height);
        shadowOf(camera).invokePreviewCallback(badge);
        // The same badge twice in a row gives one value: a code that stays in view is not reported
        // again.
        shadowOf(camera).invokePreviewCallback(badge);
        assertEquals(List.of("2"), codes);

        // A blank frame in between lets the next badge frame be read again.
        shadowOf(camera).invokePreviewCallback(blank);
        shadowOf(camera).invokePreviewCallback(badge);
        assertEquals(List.of("2", "2"), codes);
    }

    /** The camera of the scanner screen once its preview surface is there. */
    public static Camera cameraOf(Fragment scanner) {
        CameraSourcePreview preview = scanner.requireView().findViewById(R.id.cameraPreview);
        // The preview's first child is taken to be its SurfaceView.
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that changes the holder's list during
        // surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Private fields are read by name, so renaming "cameraSource" or "camera" breaks this
        // helper.
        Object source = ReflectionHelpers.getField(scanner, "cameraSource");
        return ReflectionHelpers.getField(source, "camera");
    }
}
