package com.google.android.exoplayer.util;

import android.os.Build;

/**
 * Stand-in for ExoPlayer r1.x's Util (not served): the device's API level.
 */
public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }
}
