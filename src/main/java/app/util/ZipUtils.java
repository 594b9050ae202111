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
        String root = folder.getCanonicalPath() + File.separator;
        long done = 0;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new SecurityException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        for (int read = zip.read(buffer); read > 0; read = zip.read(buffer)) {
                            out.write(buffer, 0, read);
                        }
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
