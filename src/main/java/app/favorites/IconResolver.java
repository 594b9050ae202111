/*
 * Picks the drawable for an item's favorite control from its favorite status alone. The item
 * argument is never read.
 */
package app.favorites;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Event;

import state.FavoriteStatus;

/**
 * The icon of an item's favorite control for its status.
 */
public class IconResolver {

    public int resolveIconId(FavoriteStatus status, Event model) {
        switch (status) {
            case FAVORITED:
                return R.drawable.ic_favorite_on;
            case PENDING:
                return R.drawable.ic_favorite_pending;
            case UNFAVORITABLE:
                return R.drawable.ic_favorite_none;
            // Every status without its own case above shows the off icon.
            default:
                return R.drawable.ic_favorite_off;
        }
    }
}
