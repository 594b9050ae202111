package app.callbacks;

/**
 * Told whether a download or an update succeeded.
 */
public interface DownloadCallback {
    void onResult(Boolean result);
}
