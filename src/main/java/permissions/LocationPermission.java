package permissions;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;

import app.favorites.Nav;
import app.util.EventBus;

/**
 * Asks the user to appear on the game's leaderboard; the screen of the route tells more.
 */
public class LocationPermission {

    /** Told whether the user agreed. */
    public interface Callback {
        void onResult(boolean allowed);
    }

    public void request(String route, Fragment fragment, Callback callback) {
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.leaderboard_permission_title)
                .setMessage(R.string.leaderboard_permission_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onResult(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onResult(false))
                .setNeutralButton(R.string.learn_more, (dialog, which) -> EventBus.post(new Nav(route)))
                .show();
    }
}
