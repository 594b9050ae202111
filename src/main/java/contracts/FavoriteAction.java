package contracts;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.view.FavoriteView;

import app.favorites.FavoriteEvent;
import state.FavoriteStatus;

/**
 * What a favorite control does for an item: its state, labels and icon, and the action that a tap
 * performs (type 1 makes it a favorite, 0 stops that, 2 turns it over). Where the actions use two
 * names for one thing, the defaults lead each to the other: an action implements one of each pair.
 */
public interface FavoriteAction {

    /** Told when the action's state changed. */
    interface ChangeListener {
        void onChanged();
    }

    /** Told whether the item is a favorite once the action is done. */
    interface ActionCallback {
        void onResult(boolean favorited);
    }

    interface Listener extends ActionCallback {
    }

    Event getModel();

    FavoriteStatus getStatus();

    String getStatusLabel();

    String getSubtitle();

    String getActionLabel();

    default String getSecondaryLabel() {
        return getTitle();
    }

    default String getTitle() {
        return getActionLabel();
    }

    Drawable getIcon();

    boolean isActionable();

    boolean isPending();

    void setKey(String key);

    void setListener(ChangeListener listener);

    /** Follows a change of the item posted on the bus. */
    void refresh(FavoriteEvent event, FavoriteView view);

    default View.OnClickListener createClickListener(FragmentActivity activity, FavoriteView view) {
        return getClickListener(activity, view);
    }

    default View.OnClickListener getClickListener(FragmentActivity activity, FavoriteView view) {
        return createClickListener(activity, view);
    }

    default FavoriteStatus performAction(ActionCallback callback, Activity activity, int type) {
        return performToggle(callback == null ? null : callback::onResult, activity, type);
    }

    default FavoriteStatus performToggle(Listener listener, Activity activity, int type) {
        return performAction(listener, activity, type);
    }
}
