package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.Event;
import com.squareup.otto.Subscribe;

import app.favorites.FavoriteEvent;
import app.util.EventBus;
import contracts.FavoriteAction;
import state.FavoriteStatus;

/**
 * The favorite control of an item, run by the item's favorite action (AppRegistry's factory):
 * it shows the action's icon and label, selected while the item is a favorite; a tap performs the
 * action; and while it is on the screen it follows the item's changes posted on the bus.
 */
public class FavoriteView extends ImageButton {

    private FavoriteAction action;

    public FavoriteView(Context context) {
        this(context, null);
    }

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs the control by the item's action; key names its icons ("key_favorited"). */
    public void bind(Event model, String key, FragmentActivity activity) {
        action = AppRegistry.getInstance().getFavoriteFactory().create(model);
        action.setKey(key);
        action.setListener(() -> show(action));
        setOnClickListener(action.createClickListener(activity, this));
        show(action);
    }

    public FavoriteAction getAction() {
        return action;
    }

    /** Shows the action's state. */
    public void show(FavoriteAction action) {
        setImageDrawable(action.getIcon());
        setSelected(action.getStatus() == FavoriteStatus.FAVORITED);
        setContentDescription(action.getStatusLabel());
        setEnabled(action.isActionable());
    }

    @Subscribe
    public void onFavorite(FavoriteEvent event) {
        if (action != null) {
            action.refresh(event, this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }
}
