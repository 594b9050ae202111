package app.resources;

import com.selbero.azimov.R;

/**
 * The app's anim resources, under the names that the code reads.
 */
public final class AnimIds {
    public static final int flipper_hide = R.anim.flipper_hide;
    public static final int flipper_show = R.anim.flipper_show;
}
