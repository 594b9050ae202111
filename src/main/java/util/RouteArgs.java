package util;

import android.net.Uri;
import android.os.Bundle;

import app.favorites.Nav;

/**
 * Hands a navigation to the screen it opens, in the screen's arguments: the "navigation" Uri.
 */
public final class RouteArgs {

    public static final String NAVIGATION = "navigation";
    /** True for a screen that is a dialog over the screens shown (it sets its dialog's title). */
    public static final String DIALOG = "dialog";

    private RouteArgs() {
    }

    public static void putArgs(Nav nav, Bundle args) {
        args.putParcelable(NAVIGATION, nav.toAndroidUri());
    }

    /** The navigation in the arguments, or null. */
    public static Nav from(Bundle args) {
        Uri uri = args == null ? null : args.getParcelable(NAVIGATION);
        return uri == null ? null : new Nav(uri);
    }
}
