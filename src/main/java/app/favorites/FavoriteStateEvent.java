package app.favorites;

import com.selbero.azimov.model.Event;

/**
 * The state that an item's favorite ended in, as reported after each favorite action.
 */
public class FavoriteStateEvent {

    private final Event model;
    private final boolean favorited;

    public FavoriteStateEvent(Event model, boolean favorited) {
        this.model = model;
        this.favorited = favorited;
    }

    @Override
    public String toString() {
        return "FavoriteStateEvent " + model.getTable() + " " + model.getId() + (favorited ? " favorited" : " not favorited");
    }
}
