package com.selbero.azimov.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The drawables behind views, and the app's own drawables named by an image value.
 */
public final class ImageDrawables {

    private ImageDrawables() {
    }

    /** The background of the view; none for null. */
    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /** The app's drawable that the value names ("banner.png"); null for an address or another value. */
    public static Drawable loadDrawable(Context context, String value) {
        if (value == null || value.contains("://")) {
            return null;
        }
        String name = value.contains(".") ? value.substring(0, value.lastIndexOf('.')) : value;
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
