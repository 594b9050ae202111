/*
 * Sets a view's background drawable through one static helper; the class has no instances.
 */
package com.selbero.azimov.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Views' backgrounds.
 */
public final class BackgroundUtils {

    private BackgroundUtils() {
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
