package listeners;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.view.FavoriteView;

import contracts.FavoriteAction;

/**
 * A tap on the favorite control of a session: turns its favorite over.
 */
public class SessionClickListener extends FavoriteClickListener {

    public SessionClickListener(FavoriteAction action, FragmentActivity activity, FavoriteView view) {
        super(action, activity, view);
    }

    @Override
    protected int type() {
        return 2;
    }
}
