package app.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.callbacks.ProgressListener;

/**
 * Downloads of files.
 */
public final class Downloads {

    private Downloads() {
    }

    /** Copies the stream into the other, telling the listener, when given, of the bytes against the total (when known). */
    public static void copy(InputStream in, OutputStream out, long total, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
            out.write(buffer, 0, read);
            current += read;
            if (listener != null && total > 0) {
                listener.onProgress(current, total);
            }
        }
    }

    /** Asks, on the bus, that the main activity download the document of the address and open it. */
    public static class Request {
        public final String url;

        public Request(String url) {
            this.url = url;
        }
    }

    /** Told, on the main thread, how a download ended: the file and its type, or why it failed. */
    public interface Callback {
        void onDownloadFinished(File file, String mimeType, String message, boolean success);
    }
}
