package listeners;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.view.FavoriteView;

import contracts.FavoriteAction;

/**
 * A tap on the favorite control of a ranked favorite: turns it over as a session's, one rank up.
 */
public class RankedClickListener extends SessionClickListener {

    public RankedClickListener(FavoriteAction action, FragmentActivity activity, FavoriteView view) {
        super(action, activity, view);
    }
}
