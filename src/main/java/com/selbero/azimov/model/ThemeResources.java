/*
 * Turns resource ids into theme values: gravities are read as integers through the application
 * context, while colours and drawables go through small builders that hold a context and an id.
 * Each builder is used as from(context), then withId(id), then resolve(); nothing is cached, so
 * each resolve reads the resource again.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;

/**
 * The theme's values by resource: colours, drawables and gravities.
 */
public final class ThemeResources {

    private ThemeResources() {
    }

    /** The gravity of the integer resource. */
    public static int getGravity(int integer) {
        // The stored integer comes back unchanged, to be used as a gravity.
        return Controller.getAppContext().getResources().getInteger(integer);
    }

    /** A colour by resource: from(context).withId(color).resolve(). */
    public static final class ColorResources {
        private final Context context;
        /**
         * Stays 0 until withId sets it; each withId replaces it, so one builder can resolve
         * several ids in turn.
         */
        private int color;

        private ColorResources(Context context) {
            this.context = context;
        }

        public static ColorResources from(Context context) {
            return new ColorResources(context);
        }

        public ColorResources withId(int color) {
            this.color = color;
            return this;
        }

        public int resolve() {
            // An unknown id throws Resources.NotFoundException here, where ThemeModel.ColorLookup
            // returns null instead.
            return ContextCompat.getColor(context, color);
        }
    }

    /** A drawable by resource: from(context).withId(drawable).resolve(). */
    public static final class DrawableResources {
        private final Context context;
        private int drawable;

        private DrawableResources(Context context) {
            this.context = context;
        }

        public static DrawableResources from(Context context) {
            return new DrawableResources(context);
        }

        public DrawableResources withId(int drawable) {
            this.drawable = drawable;
            return this;
        }

        public Drawable resolve() {
            return ContextCompat.getDrawable(context, drawable);
        }
    }
}
