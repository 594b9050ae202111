package com.selbero.azimov.model;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

/**
 * The colours of the app's theme.
 */
public final class ThemeModel {

    private ThemeModel() {
    }

    /** A colour by resource id, read when it is resolved. */
    public static final class ColorLookup {
        private final Context context;
        private int key;

        private ColorLookup(Context context) {
            this.context = context;
        }

        public static ColorLookup of(Context context) {
            return new ColorLookup(context);
        }

        public ColorLookup key(int key) {
            this.key = key;
            return this;
        }

        /** The colour; null when the app has none of the id. */
        public Integer resolve() {
            try {
                return ContextCompat.getColor(context, key);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
    }
}
