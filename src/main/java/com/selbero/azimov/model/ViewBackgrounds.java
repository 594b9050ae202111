package com.selbero.azimov.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Backgrounds of views.
 */
public final class ViewBackgrounds {

    private ViewBackgrounds() {
    }

    /** The drawable as the view's background; a null drawable leaves the one it has. */
    public static void setBackground(View view, Drawable background) {
        if (background != null) {
            view.setBackground(background);
        }
    }
}
