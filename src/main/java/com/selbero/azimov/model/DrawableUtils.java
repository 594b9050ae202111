/*
 * Loads a drawable resource by id through ContextCompat, which resolves it across Android
 * versions.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * The app's drawables.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable getDrawable(Context context, int drawable) {
        return ContextCompat.getDrawable(context, drawable);
    }
}
