package app.resources;

import com.selbero.azimov.R;

/**
 * The app's drawable resources, under the names that the code reads.
 */
public final class DrawableIds {
    public static final int emptyPicture = R.drawable.empty_picture;
}
