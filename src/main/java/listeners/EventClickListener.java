package listeners;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.view.FavoriteView;

import contracts.FavoriteAction;
import state.FavoriteStatus;

/**
 * A tap on the registration control of an event: registers for it, or unregisters once registered.
 */
public class EventClickListener extends FavoriteClickListener {

    public EventClickListener(FavoriteAction action, FragmentActivity activity, FavoriteView view) {
        super(action, activity, view);
    }

    @Override
    protected int type() {
        return action.getStatus() == FavoriteStatus.FAVORITED ? 0 : 1;
    }
}
