package com.selbero.azimov.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.callbacks.ProgressListener;
import app.services.Scheduler;
import app.util.Downloads;
import util.AppUtils;

/**
 * A document of a type (pdf) at an address: downloaded into the app's documents, kept for use
 * offline when offline mode is on, and opened in the app that the system picks for it.
 */
public class PdfRequest {

    private final Context context;
    private final String url;
    private final boolean offline;
    private final String type;
    private final String fileName;

    public PdfRequest(Context context, String url, boolean offline, String type, String fileName) {
        this.context = context;
        this.url = url;
        this.offline = offline;
        this.type = type;
        this.fileName = fileName;
    }

    /** Where the document is kept: the app's files when offline mode is on, else its cache. */
    static File localFile(Context context, boolean offline, String fileName) {
        File folder = new File(offline ? context.getFilesDir() : context.getCacheDir(), "documents");
        folder.mkdirs();
        return new File(folder, fileName);
    }

    /** Opens the downloaded copy, or else the address; false when no app opens it. */
    public boolean open() {
        File file = localFile(context, offline, fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (file.isFile()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
            intent.setDataAndType(uri, "application/" + type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setData(Uri.parse(url));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads the document in the background, telling the progress; with offline mode on, a copy
     * on the device is used as it is. The callback hears of the file with the source as message.
     */
    public static void download(Context context, String url, boolean offline, String fileName,
                                Downloads.Callback callback, ProgressListener listener, String source) {
        File file = localFile(context, offline, fileName);
        if (offline && file.isFile()) {
            AppUtils.runOnUiThread(() -> callback.onDownloadFinished(file, "application/pdf", source, true));
            return;
        }
        Scheduler.getInstance().execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("status " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    Downloads.copy(in, out, total, listener);
                }
                AppUtils.runOnUiThread(() -> callback.onDownloadFinished(file, "application/pdf", source, true));
            } catch (IOException e) {
                file.delete();
                AppUtils.runOnUiThread(() -> callback.onDownloadFinished(null, null, e.getMessage(), false));
            }
        });
    }
}
