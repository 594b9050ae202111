package util;

import android.view.View;

/**
 * Finds a view under another, typed as the caller wants it.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The view with the id under the parent, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }
}
