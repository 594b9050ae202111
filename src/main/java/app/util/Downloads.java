package app.util;

import java.io.File;

/**
 * Downloads of files.
 */
public final class Downloads {

    private Downloads() {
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
