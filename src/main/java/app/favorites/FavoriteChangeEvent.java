package app.favorites;

import com.selbero.azimov.model.Event;

import state.FavoriteStatus;

/**
 * The change of an item's favorite state as the favorite controls post it: a FavoriteEvent too,
 * so that the lists that follow favorites hear of it.
 */
public class FavoriteChangeEvent extends FavoriteEvent {

    public FavoriteChangeEvent(Event model, boolean favorited) {
        super(favorited ? FavoriteStatus.FAVORITED : FavoriteStatus.UNFAVORITED, model, null);
    }
}
