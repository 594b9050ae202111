package com.selbero.azimov.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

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

    /** A drawable by resource id or name. */
    public static class DrawableLookup {

        private final Context context;
        private int drawable;

        private DrawableLookup(Context context) {
            this.context = context;
        }

        public static DrawableLookup forContext(Context context) {
            return new DrawableLookup(context);
        }

        public static DrawableLookup of(Context context) {
            return forContext(context);
        }

        /** The app's drawable of the name; none when it has none. */
        public DrawableLookup forName(String name) {
            this.drawable = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            return this;
        }

        /** The drawable; null for none. */
        public Drawable resolve() {
            return drawable == 0 ? null : get();
        }

        public DrawableLookup withDrawable(int drawable) {
            this.drawable = drawable;
            return this;
        }

        public Drawable get() {
            return ContextCompat.getDrawable(context, drawable);
        }

        public Drawable getDrawable() {
            return resolve();
        }
    }

    /** The app's drawables by name. */
    public static class Lookup {

        private Lookup() {
        }

        public static DrawableLookup byName(String name) {
            return DrawableLookup.forContext(Controller.getAppContext()).forName(name);
        }
    }

    /** The app's colour of the name; without one, transparent when orTransparent is set, else null. */
    public static Integer getColor(Context context, String name, boolean orTransparent) {
        int color = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return color != 0 ? Integer.valueOf(ContextCompat.getColor(context, color)) : orTransparent ? Integer.valueOf(Color.TRANSPARENT) : null;
    }

    /** The app's style of the name, or the default style when it has none. */
    public static int getStyle(Context context, String name, int defaultStyle) {
        int style = context.getResources().getIdentifier(name, "style", context.getPackageName());
        return style != 0 ? style : defaultStyle;
    }

    /** The colour of the colour resource, or of the theme's colour attribute. */
    public static int getColor(Context context, int color) {
        if ("attr".equals(context.getResources().getResourceTypeName(color))) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(color, value, true);
            return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        }
        return ContextCompat.getColor(context, color);
    }

    /** Tints the drawable with the colour resource. */
    public static void tintDrawable(Context context, Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setTint(ContextCompat.getColor(context, color));
        }
    }

    public static void tint(Context context, Drawable drawable, int color) {
        tintDrawable(context, drawable, color);
    }

    public static void applyTint(Context context, Drawable drawable, int color) {
        tintDrawable(context, drawable, color);
    }

    /** A drawable by resource id, read when its value is asked. */
    public static class Drawables {
        private final Context context;
        private int resource;

        private Drawables(Context context) {
            this.context = context;
        }

        public static Drawables from(Context context) {
            return new Drawables(context);
        }

        public Drawables resource(int resource) {
            this.resource = resource;
            return this;
        }

        public Drawable value() {
            return ContextCompat.getDrawable(context, resource);
        }
    }

    /** A dimension by resource id, in pixels. */
    /** Dimensions by resource: forContext(context).get(resource).value(). */
    public static class Dimensions {
        private final Context context;

        private Dimensions(Context context) {
            this.context = context;
        }

        public static Dimensions forContext(Context context) {
            return new Dimensions(context);
        }

        public Dimens get(int dimen) {
            return Dimens.from(context).dimen(dimen);
        }
    }

    public static class Dimens {
        private final Context context;
        private int dimen;

        private Dimens(Context context) {
            this.context = context;
        }

        public static Dimens from(Context context) {
            return new Dimens(context);
        }

        public Dimens dimen(int dimen) {
            this.dimen = dimen;
            return this;
        }

        public Float value() {
            return context.getResources().getDimension(dimen);
        }
    }

    /** A drawable by resource id. */
    public static class DrawableBuilder {
        private final Context context;
        private int resource;

        private DrawableBuilder(Context context) {
            this.context = context;
        }

        public static DrawableBuilder of(Context context) {
            return new DrawableBuilder(context);
        }

        public static DrawableBuilder from(Context context) {
            return of(context);
        }

        public DrawableBuilder icon(int resource) {
            return load(resource);
        }

        public DrawableBuilder load(int resource) {
            this.resource = resource;
            return this;
        }

        public Drawable build() {
            return ContextCompat.getDrawable(context, resource);
        }
    }

    /** The app's drawable of the style name, as a thumbnail; the placeholder picture for none when asked. */
    public static Drawable getThumbnail(String styleName, boolean withPlaceholder) {
        return Builder.with(Controller.getAppContext()).byName(styleName)
                .placeholder(withPlaceholder ? R.drawable.empty_picture : 0).build();
    }

    /** The app's text of the name; the name itself when the app has no text of it. */
    public static String getString(String name) {
        Context context = Controller.getAppContext();
        int string = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return string != 0 ? context.getString(string) : name;
    }

    /** The app's dimension of the name in pixels; the default dimension resource's without one. */
    public static float getDimension(String name, int defaultDimension) {
        Context context = Controller.getAppContext();
        int dimension = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        return context.getResources().getDimension(dimension != 0 ? dimension : defaultDimension);
    }

    public static float getDimen(String name, int defaultDimension) {
        return getDimension(name, defaultDimension);
    }

    public static String getString(Context context, int string) {
        return context.getString(string);
    }

    public static Drawable getIconDrawable(String name, boolean withPlaceholder) {
        return getThumbnail(name, withPlaceholder);
    }

    public static Drawable getDrawable(String name, boolean withPlaceholder) {
        return getThumbnail(name, withPlaceholder);
    }

    public static Drawable getDrawable(Context context, int drawable) {
        return ContextCompat.getDrawable(context, drawable);
    }

    /** The app's integer resource of the name; the default when it has none. */
    public static int getInt(String name, int defaultValue) {
        Context context = Controller.getAppContext();
        int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
        return id == 0 ? defaultValue : context.getResources().getInteger(id);
    }

    /** An integer resource by id. */
    public static class IntReader {
        private final Context context;
        private int resource;

        private IntReader(Context context) {
            this.context = context;
        }

        public static IntReader of(Context context) {
            return new IntReader(context);
        }

        public IntReader load(int resource) {
            this.resource = resource;
            return this;
        }

        public int value() {
            return context.getResources().getInteger(resource);
        }
    }

    /** Colours by resource id: of(context).get(color).orNull(). */
    public static class Colors {
        private final Context context;

        private Colors(Context context) {
            this.context = context;
        }

        public static Colors of(Context context) {
            return new Colors(context);
        }

        public Color get(int color) {
            return new Color(context, color);
        }

        /** The colour of a resource; null for no resource (0). */
        public static final class Color {
            private final Context context;
            private final int color;

            private Color(Context context, int color) {
                this.context = context;
                this.color = color;
            }

            public Integer orNull() {
                return color == 0 || context == null ? null : ContextCompat.getColor(context, color);
            }
        }
    }

    /** A colour by resource id. */
    public static class ColorLookup {
        private final Context context;
        private int color;

        private ColorLookup(Context context) {
            this.context = context;
        }

        public static ColorLookup forContext(Context context) {
            return new ColorLookup(context);
        }

        public static ColorLookup of(Context context) {
            return forContext(context);
        }

        public static ColorLookup from(Context context) {
            return forContext(context);
        }

        public ColorLookup color(int color) {
            return withColor(color);
        }

        public ColorLookup withColor(int color) {
            this.color = color;
            return this;
        }

        public ColorLookup withResId(int color) {
            return withColor(color);
        }

        public Integer resolve() {
            return get();
        }

        /** The colour; null when the app has none of the id. */
        public Integer get() {
            return ThemeModel.ColorLookup.of(context).key(color).resolve();
        }
    }

    /** A drawable resource, resolved on the app's context. */
    public static final class Resolver {

        private final int resource;

        private Resolver(int resource) {
            this.resource = resource;
        }

        public static Resolver forResource(int resource) {
            return new Resolver(resource);
        }

        /** The drawable, a copy of its own to tint; null when the resource is none. */
        public Drawable resolve() {
            Drawable drawable = ContextCompat.getDrawable(Controller.getAppContext(), resource);
            return drawable == null ? null : drawable.mutate();
        }
    }
}
