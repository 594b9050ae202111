package app.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Closes the screen in front: the last one put on the activity's back stack, or the activity.
 */
public final class Screens {

    private Screens() {
    }

    public static void close(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof FragmentActivity
                && ((FragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }
}
