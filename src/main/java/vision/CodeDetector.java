package vision;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the codes of camera frames (NV21, whose first width × height bytes are the luminance)
 * with zxing, and hands what each frame holds to its processor.
 */
public class CodeDetector {

    /** Receives the codes of each frame. */
    public interface Processor<T> {
        void receiveDetections(List<T> detections);

        void release();
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private Processor<DetectedCode> processor;

    private CodeDetector() {
    }

    public void setProcessor(Processor<DetectedCode> processor) {
        this.processor = processor;
    }

    /** zxing reads in the app itself, so the detector always works. */
    public boolean isOperational() {
        return true;
    }

    /** The codes in the frame. */
    public List<DetectedCode> detect(byte[] frame, int width, int height) {
        List<DetectedCode> codes = new ArrayList<>();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            codes.add(new DetectedCode(result.getText()));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        return codes;
    }

    /** Detects the frame's codes and hands them to the processor. */
    public void receiveFrame(byte[] frame, int width, int height) {
        List<DetectedCode> codes = detect(frame, width, height);
        if (processor != null) {
            processor.receiveDetections(codes);
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
        }
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public CodeDetector build() {
            return new CodeDetector();
        }
    }
}
