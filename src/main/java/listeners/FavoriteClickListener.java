package listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.view.FavoriteView;

import contracts.FavoriteAction;

/**
 * A tap on a favorite control: performs the action of its type, and shows the state it ends in.
 */
public abstract class FavoriteClickListener implements View.OnClickListener {

    protected final FavoriteAction action;
    private final FragmentActivity activity;
    private final FavoriteView view;

    protected FavoriteClickListener(FavoriteAction action, FragmentActivity activity, FavoriteView view) {
        this.action = action;
        this.activity = activity;
        this.view = view;
    }

    /** 1 makes the item a favorite, 0 stops that, 2 turns it over. */
    protected abstract int type();

    @Override
    public void onClick(View v) {
        action.performAction(favorited -> view.show(action), activity, type());
        view.show(action);
    }
}
