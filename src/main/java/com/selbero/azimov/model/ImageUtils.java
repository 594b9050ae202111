package com.selbero.azimov.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Puts drawables on views.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** Makes the drawable the view's background; with keepPadding the view keeps its own padding. */
    public static void apply(View view, Drawable background, boolean keepPadding) {
        if (view == null) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(background);
        if (keepPadding) {
            view.setPadding(left, top, right, bottom);
        }
    }
}
