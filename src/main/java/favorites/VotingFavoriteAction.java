/*
 * Voting variant of a favorite action: title, labels and subtitle come from NavigationConfig, and
 * the wording and icon switch between vote and unvote forms by favorite status. A click goes
 * through performToggle. When the current status is UNFAVORITED, it scans the saved event ids for
 * one matching both the stored eventId and the model's first id-list entry; on a match it sends an
 * analytics label with the event title and returns the reloaded status without toggling. Otherwise
 * it syncs when a profile exists and a sync is pending, then toggles.
 */
package favorites;

import contracts.FavoriteAction;

import analytics.Analytics;
import analytics.Tracker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.SyncService;
import com.selbero.azimov.view.FavoriteView;

import app.favorites.BaseFavoriteAction;

import app.config.NavigationConfig;

import resourceids.DrawableIds;

import state.FavoriteStatus;

import storage.EventIdStore;

public class VotingFavoriteAction extends BaseFavoriteAction {

    private final String eventId;
    private final String eventTitle;

    ///////////////////////////////////
    // INITIALIZE
    //

    /**
     * Create the voting favorite action
     *
     * @param entityModel the app model
     */
    public VotingFavoriteAction(Event entityModel, String eventId, String eventTitle) {
        super(entityModel);
        this.eventId = eventId;
        this.eventTitle = eventTitle;
        // The overridden setKey below ignores empty keys, so this non-empty literal is always
        // stored.
        setKey("voting");
    }

    /////////////////////////////////////
    // FAVORITE ACTION
    //

    @Override
    public String getTitle() {
        return NavigationConfig.getVotingTitle();
    }

    @Override
    public String getStatusLabel() {
        // get current status
        FavoriteStatus status = loadStatus();
        // UNFAVORITED and UNSET share the vote label; any other status yields an empty string.
        switch (status) {
            case FAVORITED:
                return NavigationConfig.getUnvoteLabel();
            case UNFAVORITED:
            case UNSET:
                return NavigationConfig.getVoteLabel();
            default:
                return "";
        }
    }

    @Override
    public View.OnClickListener getClickListener(FragmentActivity activity, final FavoriteView favoriteView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks route through performToggle so the saved-vote check and sync run before
                // any toggle.
                VotingFavoriteAction.this.performToggle(null, activity, 2);
            }
        };
    }

    @Override
    public String getSubtitle() {
        FavoriteStatus status = loadStatus();
        switch (status) {
            case FAVORITED:
                return NavigationConfig.getVotedSubtitle();
            case UNFAVORITED:
            case UNSET:
                return NavigationConfig.getVoteSubtitle();
            default:
                // Unlike getStatusLabel, an unexpected status gives null here, not an empty
                // string.
                return null;
        }
    }

    @Override
    public FavoriteStatus performToggle(FavoriteAction.Listener listener, Activity activity, int bottomBar) {
        // if we're trying to just change it
        if (status == FavoriteStatus.UNFAVORITED) {
            // load all favorited events
            String savedIds = EventIdStore.getSavedIds();
            // A null or empty saved-id string skips the scan and goes straight to sync and toggle;
            // otherwise "12,34" yields events 12 and 34, each parsed with Long.parseLong.
            if (!TextUtils.isEmpty(savedIds)) {
                // for each of the ids split
                for (String savedId : savedIds.split(",")) {
                    // find any matching event
                    Event event = new Event(Long.parseLong(savedId));

                    // obtain the reference identifier
                    String referenceEventId = model.getIdList()
                            .split(",")[0];

                    // if they match return the status
                    if (event.getEventId()
                            .equals(eventId) && event.getIdList()
                            .split(",")[0].equals(referenceEventId)) {
                        // Analytics.forActivity may return null, so the label is sent only when a
                        // tracker exists.
                        Tracker tracker = Analytics.forActivity(activity);
                        if (tracker != null) {
                            tracker.withLabel(eventTitle)
                                    .send();
                        }

                        // On a match the freshly loaded status is returned and the favorite is
                        // left as it is.
                        return this.loadStatus();
                    }
                }
            }
        }

        // sync the current favorite settings
        if (AppServices.getInstance()
                .hasProfile() && SyncService.getInstance()
                .needsSync()) {
            // Pending favorite settings are synced before toggling, and only when a profile
            // exists.
            SyncService.getInstance()
                    .sync(null);
        }

        // toggle favorite
        return this.toggleFavorite();
    }

    @Override
    public String getActionLabel() {
        return NavigationConfig.getActionLabel();
    }

    @Override
    public void setKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            super.setKey(key);
        }
    }

    @Override
    protected int getIconId() {
        // Every status other than FAVORITED falls through to the plain vote icon.
        switch (status) {
            case FAVORITED:
                return DrawableIds.votedIcon;
            case UNFAVORITED:
            case UNSET:
            default:
                return DrawableIds.voteIcon;
        }
    }
}
