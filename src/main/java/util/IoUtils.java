package util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing of what is done with, quietly.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /** Closes it when there is one; a failure to close is logged. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.warn("IoUtils", "not closed", e);
        }
    }
}
