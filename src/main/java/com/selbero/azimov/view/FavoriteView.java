package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.ImageResources;

import app.favorites.FavoriteChangeEvent;
import app.util.EventBus;

/**
 * The favorite control of an item: selected while the item is a favorite; a tap makes it one or
 * stops it being one, stores that and posts the change.
 */
public class FavoriteView extends ImageButton {

    private Event model;

    public FavoriteView(Context context) {
        this(context, null);
    }

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle());
    }

    /** Shows the item's state, with the app's drawable of the name as icon when it has one. */
    public void bind(Event model, String imageName, FragmentActivity activity) {
        this.model = model;
        setImageDrawable(ImageResources.Builder.with(getContext()).byName(imageName)
                .resource(R.drawable.favorite_button).build());
        setSelected(model != null && model.getFavoriteCode() == 1);
        setContentDescription(getContext().getString(isSelected() ? R.string.favorite_remove : R.string.favorite_add));
    }

    private void toggle() {
        if (model == null) {
            return;
        }
        int code = model.resolveFavoriteCode(getContext(), isSelected() ? 1 : 0);
        setSelected(code == 1);
        setContentDescription(getContext().getString(code == 1 ? R.string.favorite_remove : R.string.favorite_add));
        EventBus.post(new FavoriteChangeEvent(model, code == 1));
    }
}
