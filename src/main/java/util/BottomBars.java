package util;

import android.view.View;

import com.selbero.azimov.view.BottomBarView;

/**
 * Finds the bottom bars of the screens.
 */
public final class BottomBars {

    private BottomBars() {
    }

    public static BottomBarView find(View root, int id) {
        return root.findViewById(id);
    }
}
