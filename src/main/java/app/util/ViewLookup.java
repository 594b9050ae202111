package app.util;

import android.view.View;

/**
 * Finds views in a screen's layout.
 */
public final class ViewLookup {

    private ViewLookup() {
    }

    /** The view of the id under the root; null for none. */
    public static <T extends View> T find(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
