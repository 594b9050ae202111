package com.selbero.azimov.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;

/**
 * Finds the drawables and colours that screens show: by resource id, by resource name with a
 * fallback, or from a colour value.
 */
public final class ImageResources {

    private ImageResources() {
    }

    /**
     * The URL of an image value: the value when it is a URL, or the android.resource URL of the
     * app's drawable of that name.
     */
    public static String getResourceUrl(String value) {
        Context context = Controller.getAppContext();
        String name = value.contains(".") ? value.substring(0, value.lastIndexOf('.')) : value;
        int id = value.contains("://") ? 0
                : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? value
                : "android.resource://" + context.getPackageName() + "/drawable/" + name;
    }

    /** A colour value ("#RRGGBB" or "#AARRGGBB") as a background; transparent or null without one. */
    public static Drawable toBackgroundDrawable(String color, boolean transparentWhenNone) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return new ColorDrawable(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // not a colour: treated as none
            }
        }
        return transparentWhenNone ? new ColorDrawable(Color.TRANSPARENT) : null;
    }

    /**
     * A drawable: the one named by byName when the app has it, else the resource, else the
     * placeholder.
     */
    public static class Builder {

        private final Context context;
        private String name;
        private int resource;
        private int placeholder;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder with(Context context) {
            return new Builder(context);
        }

        public static Builder forContext(Context context) {
            return with(context);
        }

        public Builder byName(String name) {
            this.name = name;
            return this;
        }

        public Builder resource(int resource) {
            this.resource = resource;
            return this;
        }

        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder withPlaceholder(int placeholder) {
            return placeholder(placeholder);
        }

        public Builder withDefault(int placeholder) {
            return placeholder(placeholder);
        }

        public Drawable build() {
            int named = TextUtils.isEmpty(name) ? 0
                    : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            int id = named != 0 ? named : resource != 0 ? resource : placeholder;
            return id == 0 ? null : ContextCompat.getDrawable(context, id);
        }
    }

    /** A drawable by resource id. */
    public static class DrawableLookup {

        private final Context context;
        private int drawable;

        private DrawableLookup(Context context) {
            this.context = context;
        }

        public static DrawableLookup forContext(Context context) {
            return new DrawableLookup(context);
        }

        public DrawableLookup withDrawable(int drawable) {
            this.drawable = drawable;
            return this;
        }

        public Drawable get() {
            return ContextCompat.getDrawable(context, drawable);
        }
    }
}
