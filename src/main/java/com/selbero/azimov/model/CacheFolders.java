package com.selbero.azimov.model;

import android.content.Context;

/**
 * Where the app keeps its cached files.
 */
public final class CacheFolders {

    private CacheFolders() {
    }

    public static String getCacheFolder(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
