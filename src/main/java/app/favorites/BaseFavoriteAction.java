/*
 * Turns one event model into a favorite control whose state is read from FavoriteStorage through
 * statusFromCode, which subclasses may override. The result is kept in status. toggleFavorite asks
 * the model for its next code, updates status, notifies the single listener and posts a
 * FavoriteEvent that names this action as its source. The refresh method of the other actions
 * answers such events by re-reading the model's code. Labels and subtitles reread storage on every
 * call, while icon lookups use the kept status.
 */
package app.favorites;

import android.graphics.drawable.Drawable;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.services.RequestType;
import com.selbero.azimov.view.FavoriteView;

import app.util.EventBus;

import storage.FavoriteStorage;

import app.search.AnalyticsModule;

import registry.RequestRegistry;

import state.FavoriteStatus;

import app.config.NavigationConfig;

import contracts.FavoriteAction;

import java.util.Locale;

public abstract class BaseFavoriteAction implements FavoriteAction {
    protected final Event model;
    protected FavoriteStatus status = FavoriteStatus.UNSET;
    private String key;
    private FavoriteAction.ChangeListener listener;

    protected BaseFavoriteAction(Event model) {
        this.model = model;
        // loadStatus calls the overridable statusFromCode before any subclass constructor body or
        // field initialiser runs, so an override must not depend on subclass fields being set yet.
        this.status = loadStatus();
    }

    @Override
    public Event getModel() {
        return this.model;
    }

    @Override
    public String getStatusLabel() {
        // Reads storage afresh instead of the kept status. The base statusFromCode yields only
        // UNFAVORITED, FAVORITED or UNSET, so the PENDING and UNFAVORITABLE branches are there for
        // overriding statusFromCode methods.
        switch (loadStatus()) {
            case UNFAVORITED:
            case UNSET:
                return NavigationConfig.getUnfavoritedLabel();
            case PENDING:
            default:
                return "";
            case FAVORITED:
                return NavigationConfig.getFavoritedLabel();
            case UNFAVORITABLE:
                return NavigationConfig.getUnfavoritableLabel();
        }
    }

    @Override
    public String getSubtitle() {
        switch (loadStatus()) {
            case UNFAVORITED:
            case UNSET:
                return NavigationConfig.getUnfavoritedSubtitle();
            case FAVORITED:
                return NavigationConfig.getFavoritedSubtitle();
            default:
                return null;
        }
    }

    @Override
    public void setListener(FavoriteAction.ChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Drawable getIcon() {
        int iconRes = getIconId();
        ImageResources.Builder builder = ImageResources.Builder.forContext(Controller.getAppContext());
        // The drawable is looked up by name first; the id from getIconId is only the fallback.
        return builder.byName(getIconName()).withDefault(iconRes).build();
    }

    @Override
    public FavoriteStatus getStatus() {
        return this.status;
    }

    @Override
    public boolean isActionable() {
        return true;
    }

    @Override
    public void refresh(FavoriteEvent event, FavoriteView view) {
        Object source = event.source.get();
        // Skips events this action posted itself through toggleFavorite, since it has already
        // updated itself, and events that do not contain this model.
        if ((source == null || source != this) && event.find(this.model) != null) {
            // Takes the status from the model's own favorite code rather than from storage, so the
            // kept status used for icons follows the change.
            this.status = statusFromCode(this.model.getFavoriteCode());
            FavoriteAction.ChangeListener changeListener = this.listener;
            if (changeListener != null) {
                changeListener.onChanged();
            }
        }
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean isPending() {
        RequestType requestType;
        // Only EventTimeFilter models can be pending, and only while the request registry records
        // a PENDING request for them.
        return (this.model instanceof EventTimeFilter) && (requestType = RequestRegistry.getInstance().getRequestType((EventTimeFilter) this.model)) != null && requestType.equals(RequestType.PENDING);
    }

    public FavoriteStatus toggleFavorite() {
        int favoriteCode = this.model.getFavoriteCode();
        // The model computes the next code from its current one; the result here depends only on
        // that code.
        int newFavoriteCode = this.model.resolveFavoriteCode(Controller.getContext(), favoriteCode);
        this.status = statusFromCode(newFavoriteCode);
        notifyListener();
        // Passing this as the source makes this action's own refresh ignore the event.
        EventBus.post(new FavoriteEvent(this.status, this.model, this));
        return this.status;
    }

    public String getKey() {
        return this.key;
    }

    protected FavoriteStatus loadStatus() {
        int statusCode = FavoriteStorage.getFavoriteState(Controller.getAppContext(), this.model.getSerial(), this.model.getId());
        return statusFromCode(statusCode);
    }

    public FavoriteStatus statusFromCode(int code) {
        switch (code) {
            case 0:
                return FavoriteStatus.UNFAVORITED;
            case 1:
                return FavoriteStatus.FAVORITED;
            default:
                return FavoriteStatus.UNSET;
        }
    }

    protected int getIconId() {
        return AppRegistry.getInstance().getIconResolver().resolveIconId(this.status, this.model);
    }

    protected String getIconName() {
        // Locale.US keeps the lowercasing independent of the device language. For example, key
        // "star" with FAVORITED gives "star_favorited".
        return this.key + "_" + this.status.toString().toLowerCase(Locale.US);
    }

    public void notifyListener() {
        FavoriteAction.ChangeListener changeListener = this.listener;
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    protected void postChanges(final Event model, final FavoriteStatus status) {
        if (model != null) {
            boolean isFave = status == FavoriteStatus.FAVORITED;
            AppRegistry appRegistry = AppRegistry.getInstance();
            // Both events go to the AnalyticsModule stream. The mapping functions hand each
            // event back unchanged.
            appRegistry.get(AnalyticsModule.class).getPublisher().publish(new FavoriteChangeEvent(model, isFave), changeEvent -> passChangeEvent(changeEvent));
            appRegistry.get(AnalyticsModule.class).getPublisher().publish(new FavoriteStateEvent(model, isFave), stateEvent -> passStateEvent(stateEvent));
        }
    }

    // Hands the published event back unchanged
    private static FavoriteChangeEvent passChangeEvent(FavoriteChangeEvent changeEvent) {
        return changeEvent;
    }

    // Hands the published event back unchanged
    private static FavoriteStateEvent passStateEvent(FavoriteStateEvent stateEvent) {
        return stateEvent;
    }
}
