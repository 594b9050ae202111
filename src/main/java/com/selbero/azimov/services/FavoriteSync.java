package com.selbero.azimov.services;

import com.selbero.azimov.model.PrefsFactory;

import java.util.Date;

import app.callbacks.DownloadCallback;
import app.config.AppConfig;
import app.util.EventBus;

/**
 * The user's favorites kept in step with the platform: a sync sends the changes that it has not
 * heard of yet; each tab's last successful sync is kept.
 */
public final class FavoriteSync {

    private static final FavoriteSync INSTANCE = new FavoriteSync();
    private static final String KEY_LAST_SYNC = "favorites_last_sync";

    /** Posted when a sync ended. */
    public static class SyncFinishedEvent {
        private final boolean successful;

        public SyncFinishedEvent(boolean successful) {
            this.successful = successful;
        }

        public boolean isSuccessful() {
            return successful;
        }
    }

    /** Whether a sync runs now. */
    public volatile boolean syncInProgress;

    public static FavoriteSync get() {
        return INSTANCE;
    }

    /** Whether the favorites can be synced: sync is on. */
    public boolean isAvailable() {
        return AppConfig.isSyncEnabled();
    }

    /** Whether the user is signed in to sync: logged in to the platform. */
    public boolean isSignedIn() {
        return AppServices.getInstance().isLoggedIn();
    }

    /** When the favorites last synced; null before the first sync. */
    public Date getLastSync(String classId) {
        long time = PrefsFactory.getGlobal().getLong(KEY_LAST_SYNC, 0L);
        return time == 0L ? null : new Date(time);
    }

    /** Sends the favorite changes; the callback, when given, and a SyncFinishedEvent tell the outcome. */
    public void sync(DownloadCallback callback) {
        syncInProgress = true;
        SyncService.getInstance().sync(result -> {
            syncInProgress = false;
            boolean successful = Boolean.TRUE.equals(result);
            if (successful) {
                PrefsFactory.getGlobal().putLong(KEY_LAST_SYNC, System.currentTimeMillis());
            }
            EventBus.post(new SyncFinishedEvent(successful));
            if (callback != null) {
                callback.onResult(successful);
            }
        });
    }
}
