package com.selbero.azimov.services;

import android.content.Context;

import com.selbero.azimov.model.PrefsFactory;

import app.callbacks.DownloadCallback;

/**
 * What this device is (a phone or a tablet) and whether it may download the event's photos and
 * videos, kept in the global preferences.
 */
public final class DeviceFeatures {

    private static final String KEY_PHOTOS = "download_photos";
    private static final String KEY_VIDEOS = "download_videos";

    private static final MediaPreferences MEDIA_PREFERENCES = new MediaPreferences();

    private DeviceFeatures() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static boolean isPhotoSyncAllowed() {
        return PrefsFactory.getGlobal().getBoolean(KEY_PHOTOS, true);
    }

    /** Videos download on tablets unless the user turned it off. */
    public static boolean isVideoSyncAllowed(Context context) {
        return PrefsFactory.getGlobal().getBoolean(KEY_VIDEOS, isTablet(context));
    }

    public static MediaPreferences getMediaPreferences() {
        return MEDIA_PREFERENCES;
    }

    /** Changes the downloads; the callback tells whether the change was stored. */
    public static class MediaPreferences {

        public void updatePhotoDownload(boolean allowed, DownloadCallback callback) {
            callback.onResult(PrefsFactory.getGlobal().commitBoolean(KEY_PHOTOS, allowed));
        }

        public void updateVideoDownload(boolean allowed, DownloadCallback callback) {
            callback.onResult(PrefsFactory.getGlobal().commitBoolean(KEY_VIDEOS, allowed));
        }
    }
}
