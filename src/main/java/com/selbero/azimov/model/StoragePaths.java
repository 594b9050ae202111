package com.selbero.azimov.model;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    /** The folder of the photos that the user takes or picks for posts. */
    public static File getImageDir(Context context) {
        File folder = new File(context.getFilesDir(), "images");
        folder.mkdirs();
        return folder;
    }
}
