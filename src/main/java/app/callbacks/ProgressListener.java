package app.callbacks;

/**
 * Told how far a download or an unzip has come.
 */
public interface ProgressListener {
    void onProgress(long current, long total);
}
