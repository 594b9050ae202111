/*
 * Downloads zipped map tiles, unzips them into the app cache and records where each URL's tiles
 * went, so a later request for the same URL is answered from preferences. startDownload is the
 * entry point. It joins a request to a task already pending for that URL, answers from the stored
 * path, fails on a bad URL or no network, or else builds a TileDownloadTask and enqueues it on the
 * Scheduler. When the task finishes, onDownloadComplete unzips the file through unzipOverlay and
 * unzipToDirectory, reports to the caller's ResultCallback or posts a map refresh event, and
 * removes the URL from the pending list. Registered DownloadListeners receive download and unzip
 * percentages and pending-count changes throughout.
 */
package app.services;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.selbero.azimov.model.SharedPrefs;
import com.selbero.azimov.services.TileDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import app.notify.ToastBuilder;

import app.callbacks.DownloadCallback;
import app.callbacks.ProgressListener;
import yo.ResultCallback;

import app.config.NavigationConfig;

import app.util.EventBus;

import app.logging.LogFormat;

import app.ui.VenueMapFragment;

import app.util.CacheDirs;
import app.util.FeatureChecks;
import util.Logger;
import app.util.ZipUtils;

public class MapTileDownloadManager {
    /**
     * Created lazily by getInstance; the static helpers download and isPending both go through it.
     */
    private static MapTileDownloadManager instance;

    private final ArrayList<DownloadListener> listeners = new ArrayList<>();
    /**
     * taskQueue and pendingUrls are updated together under the pendingUrls lock in enqueue and
     * onDownloadComplete.
     */
    private final Queue<TileDownloadTask> taskQueue = new ConcurrentLinkedQueue<>();

    public static MapTileDownloadManager getInstance() {
        if (instance == null) {
            instance = new MapTileDownloadManager();
        }
        return instance;
    }

    /**
     * queue up a request to download map tiles
     *
     * @param tileUrl  the url to download tiles from
     * @param listener the listener to notify when ready
     */
    public static void download(final Context ctx, final String tileUrl,
                                final ResultCallback listener) {
        MapTileDownloadManager.getInstance().startDownload(ctx,
                tileUrl, listener);
    }

    /**
     * utility method that unzips the zip files that are downloaded for map
     * tiles into the cache directory.
     *
     * @param zpischFile - the map tile zip
     * @return the path of the unzipped tiles, or null on failure
     */
    public static String unzipOverlay(final Context ctx, final File zpischFile,
                                      final ProgressListener progressListener, final String url) {

        try {
            // ZipFile is opened only to count entries, and that count becomes the progress total;
            // the plain stream is what gets extracted. Any file, zip or IO error is logged with
            // the URL and yields null.
            return unzipToDirectory(ctx, new FileInputStream(zpischFile), new ZipFile(zpischFile).size(), progressListener, url);
        } catch (FileNotFoundException e) {
            Logger.logFailure("MapTileDownloader", "unzipOverlay File: " + LogFormat.safeUrl(url), e);
        } catch (ZipException e) {
            Logger.logFailure("MapTileDownloader", "unzipOverlay Zip:" + LogFormat.safeUrl(url), e);
        } catch (IOException e) {
            Logger.logFailure("MapTileDownloader", "unzipOverlay IO:" + LogFormat.safeUrl(url), e);
        }

        return null;
    }

    /**
     * Unzips into the cache directory and records the folder path under tilesKey(url). Later
     * startDownload calls for the same URL then return that path without downloading. A failed
     * unzip records nothing and gives null.
     */
    public static String unzipToDirectory(final Context ctx, final InputStream ds, long dataSize,
                                          final ProgressListener progressListener, final String url) {

        // The archive is extracted into the cache root itself. The recorded path is the folder
        // under that root named after the URL's last path segment up to its first dot, so a path
        // ending in floor1.zip gives floor1.
        final File directory = new File(CacheDirs.getCachePath(ctx));

        final Uri uri = Uri.parse(url);
        final String uriname = uri.getLastPathSegment();
        // A URL with no path segment cannot name a folder, so it returns null before anything is
        // extracted.
        if (uriname == null) {
            return null;
        }

        final String dirName = uriname.substring(0,
                uriname.indexOf('.'));
        final File zippedTestMedia = new File(directory, dirName);

        try {
            Logger.info("UNZIP", "start...");
            long start = System.currentTimeMillis();
            ZipUtils.unzip(ds, directory, dataSize, progressListener);
            Logger.info("UNZIP", (System.currentTimeMillis() - start) + "ms");
        } catch (MalformedURLException e) {
            Logger.logWarning(
                    "MapTileDownloader",
                    "unzipOverlay Wrong url: "
                            + LogFormat.safeUri(uri));
            return null;
        } catch (FileNotFoundException e) {
            Logger.logWarning(
                    "MapTileDownloader",
                    "unzipOverlay File not found: "
                            + LogFormat.safeUri(uri));
            return null;
        } catch (IOException e) {
            Logger.logWarning("MapTileDownloader",
                    "unzipOverlay Failed to unzip: "
                            + LogFormat.safeUri(uri));
            return null;
        } catch (SecurityException se) {
            Logger.warn("MapTileDownloader", se.getMessage());
            return null;
        }

        // Reached only after a successful unzip; storing the path here is what lets later
        // startDownload calls skip the download.
        String path = zippedTestMedia.getAbsolutePath();

        // save the downloaded tiles
        SharedPrefs.getInstance()
                .putString(tilesKey(url), path);

        return path;
    }

    /**
     * Each URL gets its own preference key by appending a fixed suffix, and startDownload checks
     * that key before downloading.
     */
    public static String tilesKey(String url) {
        return url + "_tiles_downloaded";
    }

    /**
     * A copy-on-write list, so isPending and the count notifications can read it while another
     * thread changes it.
     */
    private final List<String> pendingUrls = new CopyOnWriteArrayList<>();

    public static boolean isPending(String url) {
        return getInstance().pendingUrls.contains(url);
    }

    public void addListener(DownloadListener progressListener) {
        listeners.add(progressListener);
    }

    private MapTileDownloadManager() {

    }


    /**
     * The task is handed to the Scheduler before it is recorded as pending; after that the pending
     * count grows by one and listeners are told.
     */
    public void enqueue(final TileDownloadTask task) {
        Scheduler.getInstance().execute(task);
        synchronized (pendingUrls) {
            taskQueue.add(task);
            pendingUrls.add(task.getRequestUrl());
        }

        notifyQueueChanged();
    }

    private void notifyProgress(String url, long current, long total) {
        for (DownloadListener listener : listeners) {
            // Whole-number percent: 512 of 2048 bytes gives 25.
            listener.onUnzipProgress(url, (int) (current * 100 / total));
        }
    }

    public void notifyQueueChanged() {
        for (DownloadListener listener : listeners) {
            // Passes the pending size as both values, so with three pending downloads listeners
            // get (3, 3).
            listener.onCountChanged(pendingUrls.size(), pendingUrls.size());
        }
    }

    public void notifyOneDone() {
        for (DownloadListener listener : listeners) {
            // Reports one fewer than the pending size against that size, so with three URLs
            // pending at call time listeners get (2, 3).
            listener.onCountChanged(pendingUrls.size() - 1,
                    pendingUrls.size() );
        }
    }

    /**
     * Creates the callback that is run when the download task finishes
     */
    private DownloadCallback createTaskCallback(final Context ctx,
                                                final File file,
                                                final String url,
                                                final ResultCallback listener,
                                                final TileDownloadTask task) {
        // The callback keeps the context, file, URL, listener and task, so completion can be
        // handled without looking the task up again.
        return success -> onDownloadComplete(file, task, ctx, url, listener, success);
    }

    private void onDownloadComplete(File file, TileDownloadTask task, Context ctx, String url, ResultCallback listener, Boolean success) {

        // A 304 Not Modified result with the file already present counts as success
        if (success == null) {
            // A null result is treated as failure.
            success = false;
        }
        if (!success && file != null && task != null) {
            // A failed download still counts as success when the local file exists and the server
            // answered 304, so the existing zip is unzipped again.
            success = file.exists() && task.getResponseCode() == 304;
        }

        String targetDirPath = null;
        if (success) {
            targetDirPath = MapTileDownloadManager
                    .unzipOverlay(
                            ctx,
                            file,
                            new ProgressListener() {
                                @Override
                                public void onProgress(long currentBytes, long totalBytes) {
                                    for (DownloadListener downloadListener : listeners) {
                                        downloadListener.onTileProgress(url, (int) (currentBytes * 100 /  totalBytes));
                                    }
                                }
                            }, url);
        }

        if (listener != null) {
            // Success depends on whether unzipping produced a path. The third argument is true on
            // this completion path and false on the immediate answers in startDownload.
            listener.onResult(targetDirPath != null, targetDirPath, true);
        }  else {
            // Without a caller listener, the map screen is notified through the event bus instead.
            EventBus.post(new VenueMapFragment.MapRefreshEvent(url));
        }

        synchronized (pendingUrls) {
            // Cleared after the callbacks run, so they still see this URL as pending.
            pendingUrls.remove(url);
            taskQueue.remove(task);
        }
        notifyOneDone();
    }

    /**
     * download the map tiles
     */
    public void startDownload(final Context ctx, final String url,
                              final ResultCallback listener) {

        synchronized (pendingUrls) {
            // A URL that is already pending is not downloaded twice: the matching queued task gets
            // a callback bound to this new listener and the method returns. If the local file
            // cannot be derived, or no queued task matches, it returns without calling the
            // listener.
            if (pendingUrls.contains(url)) {
                for (TileDownloadTask task : taskQueue) {
                    if (url.equals(task.getUrl())) {
                        File file = resolveLocalFile(ctx, url);
                        if (file != null) {
                            task.setCallback(createTaskCallback(ctx, file, url, listener, task));
                        }
                        return;
                    }
                }
                return;
            }
        }

        final URL mapURL;
        final String key = tilesKey(url);

        try {
            mapURL = new URL(url);
        } catch (MalformedURLException e) {
            if (listener != null) {
                listener.onResult(false, null, false);
            }
            notifyQueueChanged();
            return;
        }

        // see if they've already been downloaded
        if (SharedPrefs.getInstance().contains(key)) {
            String path = SharedPrefs.getInstance().getString(key, null);
            if (listener != null) {
                listener.onResult(true, path, false);
            }
            notifyQueueChanged();
            return;
        }

        // if offline, report the failure instead of downloading
        if (!FeatureChecks.isOnline()) {
            if (listener != null) {
                // The offline toast is shown only when there is a listener and the context is an
                // Activity; the listener then gets a failure.
                if (ctx instanceof Activity) {
                    ToastBuilder.builder().setMessage(NavigationConfig.getOfflineMessage()).show();
                }

                listener.onResult(false, null, false);
            }
            notifyQueueChanged();
            return;
        }

        // create the data we need to notify of progress
        final ProgressListener progressListener = (current, total) -> notifyProgress(url, current, total);

        // Download into the cache dir, named after the url's file
        final File file = localFileFor(ctx, mapURL);

        // Add the download task
        TileDownloadTask task = new TileDownloadTask(file, url, progressListener);
        task.setCallback(createTaskCallback(ctx, file, url, listener, task));
        enqueue(task);
        notifyQueueChanged();
    }

    private File localFileFor(final Context ctx, final URL url) {

        // The local name is the last segment of the URL's file part, so /maps/floor1.zip gives
        // floor1.zip, which is joined directly onto the cache path string.
        final File ret = new File(CacheDirs.getCachePath(ctx) + new File(url.getFile()).getName());
        return ret;
    }

    private File resolveLocalFile(final Context ctx, final String fileUrl) {
        URL result = null;
        try {
            result = new URL(fileUrl);
        } catch (MalformedURLException e) {
        }

        // Returns null for a malformed URL, and startDownload then leaves the pending task's
        // callback unchanged.
        return result != null ? localFileFor(ctx, result) : null;
    }

    /**
     * Removes a previously added listener
     *
     * @param progressListener - the listener
     */
    public void removeListener(DownloadListener progressListener) {
        listeners.remove(progressListener);
    }

    /**
     * Percent values come from whole-number division of bytes; onCountChanged receives the pending
     * counts built in notifyQueueChanged and notifyOneDone.
     */
    public interface DownloadListener {
        void onUnzipProgress(String url, int percent);
        void onTileProgress(String url, int percent);
        void onCountChanged(int current, int total);
    }
}
