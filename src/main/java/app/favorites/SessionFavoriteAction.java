/*
 * Applies session favorites on request. type 2 toggles, while 1 and 0 ask for favorited and
 * unfavorited. The caller is answered at once, and analytics are posted in every case.
 */
package app.favorites;

import android.app.Activity;
import android.view.View;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.view.FavoriteView;

import state.FavoriteStatus;

import app.config.NavigationConfig;

import contracts.FavoriteAction;

import listeners.SessionClickListener;

public class SessionFavoriteAction extends BaseFavoriteAction {
    public SessionFavoriteAction(Event model) {
        super(model);
    }

    @Override
    public String getActionLabel() {
        return NavigationConfig.getSessionActionLabel();
    }

    @Override
    public View.OnClickListener createClickListener(androidx.fragment.app.FragmentActivity fragment, FavoriteView view) {
        return new SessionClickListener(this, fragment, view);
    }

    @Override
    public FavoriteStatus performAction(FavoriteAction.ActionCallback callback, Activity activity, int type) {
        FavoriteStatus result;
        if (type == 2) {
            result = toggleFavorite();
        } else {
            FavoriteStatus currentStatus = loadStatus();
            // A request for the state already stored changes nothing. UNSET with type 1 or 0, and
            // any other mismatch, toggles.
            if ((currentStatus == FavoriteStatus.FAVORITED && type == 1) || (currentStatus == FavoriteStatus.UNFAVORITED && type == 0)) {
                result = currentStatus;
            } else {
                result = toggleFavorite();
            }
        }
        // Called on the caller's thread, before analytics are posted, even when nothing changed.
        if (callback != null) {
            callback.onResult(result == FavoriteStatus.FAVORITED);
        }
        postChanges(this.model, result);
        return result;
    }

    @Override
    public String getSecondaryLabel() {
        return NavigationConfig.getSessionSecondaryLabel();
    }
}
