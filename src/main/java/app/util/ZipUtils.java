/*
 * Unzips a stream into a folder, making folders as needed and copying each file's bytes, and
 * reports entries done against an expected count.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.callbacks.ProgressListener;

/**
 * Unzips archives into folders.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unzips the stream into the folder, telling the listener of each entry against the count of
     * entries; an entry that would leave the folder is refused.
     */
    public static void unzip(InputStream in, File folder, long entries, ProgressListener listener) throws IOException {
        // The separator at the end keeps a sibling such as a folder named out2 from passing the
        // check meant for out.
        String root = folder.getCanonicalPath() + File.separator;
        long done = 0;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(folder, entry.getName());
                // Canonical paths resolve .. and links, so an entry named ../a lands outside root
                // and the unzip stops with a SecurityException.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new SecurityException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // Total -1 and no listener, so copy reports nothing per file; progress
                        // counts entries only.
                        Downloads.copy(zip, out, -1, null);
                    }
                }
                done++;
                if (listener != null && entries > 0) {
                    listener.onProgress(done, entries);
                }
            }
        }
    }
}
