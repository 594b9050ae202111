/*
 * Favorites or unfavorites a regular event. performAction decides the new state from the model's
 * current code and runs applyFavorite, either straight away or after an account login prompt.
 * applyFavorite either queues a FavoriteRequest for EventTimeFilter models or changes the model
 * directly, then posts the bus events and analytics and reports to the caller on the UI thread.
 * The returned status is always PENDING, because the outcome may only arrive later through the
 * callback.
 */
package app.favorites;

import android.app.Activity;
import android.view.View;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.services.AccountService;
import com.selbero.azimov.services.RequestType;
import com.selbero.azimov.view.FavoriteView;

import app.util.EventBus;

import storage.FavoriteRequest;

import java.lang.ref.WeakReference;
import java.util.Date;

import tasks.TaskScheduler;

import app.services.ServiceConfig;

import state.FavoriteStatus;

import util.AppUtils;
import app.util.FeatureChecks;

import app.config.AppConfig;
import app.config.NavigationConfig;

import contracts.FavoriteAction;

import listeners.EventClickListener;

import com.pritelor.core.model.AppRegistry;

/**
 * Handles regular event favorite handling
 */
public class EventFavoriteAction extends BaseFavoriteAction {

    /**
     * Constructor
     */
    public EventFavoriteAction(Event model) {
        super(model);
    }

    /**
     * Favorites the event
     * @param callback the callback
     * @param favorite the favorite
     * @param requestType the request type
     */
    private void applyFavorite(
        final FavoriteAction.ActionCallback callback, final boolean favorite, final RequestType requestType
    ) {
        if (model instanceof EventTimeFilter) {
            // Time-filtered events are not changed locally; a dated request carrying code 1 or 0
            // is queued with the task scheduler.
            FavoriteRequest<EventTimeFilter> request = new FavoriteRequest<>(new Date(), (EventTimeFilter) model, favorite ? 1 : 0);
            new TaskScheduler().enqueue(request, 2, null);
        } else if (favorite) {
            model.addFavorite(Controller.getContext());
        } else {
            model.removeFavorite(Controller.getContext());
        }
        FavoriteStatus status = favorite ? FavoriteStatus.FAVORITED : FavoriteStatus.UNFAVORITED;
        // A null source means the base refresh does not skip this event, so every action showing
        // this model, this one included, rereads its status.
        EventBus.post(new FavoriteEvent(status, model, null));
        EventBus.post(new ServiceConfig(requestType));
        postChanges(model, status);
        if (callback != null) {
            // The callback may come from a login prompt off the UI thread, so the result is posted
            // to the UI thread.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(favorite);
                }
            });
        }
    }

    @Override
    public String getActionLabel() {
        return NavigationConfig.getEventActionLabel();
    }

    @Override
    public String getStatusLabel() {
        FavoriteStatus status = loadStatus();
        // Any status not listed here falls back to the base labels.
        switch (status) {
            case FAVORITED:
                return NavigationConfig.getEventFavoritedLabel();
            case PENDING:
                return NavigationConfig.getEventPendingLabel();
            case UNFAVORITED:
            case UNSET:
                return NavigationConfig.getEventUnfavoritedLabel();
            case UNFAVORITABLE:
                return NavigationConfig.getEventUnfavoritableLabel();
        }
        return super.getStatusLabel();
    }

    @Override
    public View.OnClickListener createClickListener(androidx.fragment.app.FragmentActivity fragment, FavoriteView view) {
        return new EventClickListener(this, fragment, view);
    }

    @Override
    public String getSubtitle() {
        FavoriteStatus status = loadStatus();
        switch (status) {
            case PENDING:
            case UNFAVORITABLE:
                return null;
            case FAVORITED:
                return NavigationConfig.getEventFavoritedSubtitle();
            case UNFAVORITED:
            case UNSET:
                return NavigationConfig.getEventUnfavoritedSubtitle();
        }
        return super.getSubtitle();
    }

    @Override 
    public FavoriteStatus performAction(
        final FavoriteAction.ActionCallback callback, Activity activity, int type) {
        // type only decides what the login prompt is told; the applied state comes from the
        // model's current code.
        final boolean favorite = type == 1;
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        AccountService.Callback loginCallback = (isFavorite, resultType) -> applyFavorite(callback, isFavorite, resultType);
        // A current code of 0 means the call will favorite: code 0 gives favorite true with
        // REGISTERED, and any other code gives false with UNREGISTERED.
        final boolean registered = model.getFavoriteCode() == 0;
        RequestType requestType = registered ? RequestType.REGISTERED : RequestType.UNREGISTERED;

        // validate or verify the login if needed
        if (AppConfig.isAccountEnabled()) {
            loginCallback.onResult(registered, requestType);
        } else if (FeatureChecks.isAccountFeatureEnabled()) {
            AccountService accountService = AppRegistry.getInstance().getAccountService();
            if (accountService != null) {
                // The activity is passed through a weak reference, so a pending prompt does not
                // keep it alive; applyFavorite runs only when the service calls loginCallback.
                accountService.promptLogin(activityRef, model, !favorite, loginCallback);
            } else {
                loginCallback.onResult(registered, requestType);
            }
            notifyListener();
        } else {
            loginCallback.onResult(registered, requestType);
        }
        // The real result reaches the caller through the callback, not through this return value.
        return FavoriteStatus.PENDING;
    }

    @Override 
    public String getSecondaryLabel() {
        return NavigationConfig.getEventSecondaryLabel();
    }
}
