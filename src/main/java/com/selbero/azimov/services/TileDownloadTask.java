package com.selbero.azimov.services;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.callbacks.DownloadCallback;
import app.callbacks.ProgressListener;
import app.util.Downloads;
import util.Logger;

/**
 * Downloads a map's tile zip into a file, telling the progress; when the file is there already
 * the server is asked only for a newer one (a 304 answer leaves the file). The callback hears
 * whether a new file came.
 */
public class TileDownloadTask implements Runnable {

    private final File file;
    private final String url;
    private final ProgressListener progressListener;
    private volatile DownloadCallback callback;
    private volatile int responseCode = -1;

    public TileDownloadTask(File file, String url, ProgressListener progressListener) {
        this.file = file;
        this.url = url;
        this.progressListener = progressListener;
    }

    public String getUrl() {
        return url;
    }

    public String getRequestUrl() {
        return url;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /** The server's answer; -1 before one came or when none did. */
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (file.exists()) {
                connection.setIfModifiedSince(file.lastModified());
            }
            responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                long total = connection.getContentLengthLong();
                File part = new File(file.getPath() + ".part");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    Downloads.copy(in, out, total, progressListener);
                }
                success = part.renameTo(file);
            }
            connection.disconnect();
        } catch (IOException e) {
            Logger.w("TileDownloadTask", "download failed: " + e.getMessage());
        }
        DownloadCallback done = callback;
        if (done != null) {
            done.onResult(success);
        }
    }
}
