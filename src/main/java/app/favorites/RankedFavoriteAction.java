/*
 * Shows favorites as ranks instead of a simple on/off. statusFromCode maps a stored code to a
 * status and also keeps it as rank, which labels, icon ids and icon names then read. Clicking only
 * toggles through the model.
 */
package app.favorites;

import android.app.Activity;
import android.view.View;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.view.FavoriteView;

import resourceids.DrawableIds;

import state.FavoriteStatus;

import app.config.AppConfig;
import app.config.NavigationConfig;

import contracts.FavoriteAction;

import listeners.RankedClickListener;

/**
 * Handles ranked favorites
 */
public class RankedFavoriteAction extends BaseFavoriteAction {

    /** The rank of this action's event: the code that its status was last read from. */
    private int rank;

    /**
     * Constructor
     */
    public RankedFavoriteAction(Event model) {
        super(model);
    }

    public static int maxRank() {
        return AppConfig.getMaxRank();
    }

    @Override
    public String getActionLabel() {
        return NavigationConfig.getSessionActionLabel();
    }

    @Override
    public String getStatusLabel() {
        if (status == FavoriteStatus.FAVORITED) {
            // A FAVORITED status with no positive rank uses the base label.
            if (rank > 0) {
                return NavigationConfig.getRankLabel(rank);
            }
        }
        return super.getStatusLabel();
    }

    @Override
    public View.OnClickListener createClickListener(androidx.fragment.app.FragmentActivity fragment, FavoriteView view) {
        return new RankedClickListener(this, fragment, view);
    }

    @Override
    public String getSubtitle() {
        return NavigationConfig.getRankSubtitle();
    }

    @Override
    public FavoriteStatus performAction(FavoriteAction.ActionCallback callback, Activity activity, int type) {
        // The callback and type are ignored; every click toggles.
        return toggleFavorite();
    }

    @Override
    public String getSecondaryLabel() {
        return NavigationConfig.getSessionSecondaryLabel();
    }

    @Override
    public FavoriteStatus statusFromCode(int code) {
        FavoriteStatus status;
        // With a maximum rank of 3: code 0 gives UNFAVORITED, 2 gives FAVORITED with rank 2, and 5
        // gives UNSET with rank 5.
        if (code == 0) {
            status = FavoriteStatus.UNFAVORITED;
        } else if (code <= maxRank()) {
            status = FavoriteStatus.FAVORITED;
        } else {
            status = FavoriteStatus.UNSET;
        }
        // The rank is kept by this action, as the status constant is shared by every event.
        rank = code;
        return status;
    }

    @Override
    protected int getIconId() {
        int resId = 0;
        switch (status) {
            case FAVORITED: {
                // A FAVORITED rank other than 1, 2 or 3 leaves the id at 0.
                switch (rank) {
                    case 1:
                        resId = DrawableIds.favoriteRankOne;
                        break;
                    case 2:
                        resId = DrawableIds.favoriteRankTwo;
                        break;
                    case 3:
                        resId = DrawableIds.favoriteRankThree;
                        break;
                }
                break;
            }
            default: {
                resId = DrawableIds.favoriteRankNone;
                break;
            }
        }
        return resId;
    }

    @Override
    protected String getIconName() {
        if (AppConfig.isRankedFavorites()) {
            // Called only to refresh rank from storage; the returned status is dropped and status
            // stays as it was. Key "fav" with rank 2 gives "fav_2".
            loadStatus();
            return getKey() + "_" + rank;
        }
        return super.getIconName();
    }
}
