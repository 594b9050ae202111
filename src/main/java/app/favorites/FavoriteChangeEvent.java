/*
 * Holds an item and whether it ended up a favorite. toString names the runtime class, the item's
 * table and id, and that state, for logging.
 */
package app.favorites;

import com.selbero.azimov.model.Event;

/**
 * An item became a favorite or stopped being one.
 */
public class FavoriteChangeEvent {

    private final Event model;
    private final boolean favorited;

    public FavoriteChangeEvent(Event model, boolean favorited) {
        this.model = model;
        this.favorited = favorited;
    }

    public Event getModel() {
        return model;
    }

    @Override
    public String toString() {
        // getSimpleName gives the subclass name, so a FavoriteEvent logs as "FavoriteEvent".
        return getClass().getSimpleName() + " " + model.getTable() + " " + model.getId() + (favorited ? " favorited" : " not favorited");
    }
}
