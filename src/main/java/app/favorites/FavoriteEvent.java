package app.favorites;

import com.selbero.azimov.model.Event;

import state.FavoriteStatus;

/**
 * Posted on the bus when an item became a favorite or stopped being one, so that the lists and
 * labels that show it follow.
 */
public class FavoriteEvent {

    private final FavoriteStatus status;
    private final Event model;
    private final Object source;

    /** source is what made the change; null for none, which every listener reacts to. */
    public FavoriteEvent(FavoriteStatus status, Event model, Object source) {
        this.status = status;
        this.model = model;
        this.source = source;
    }

    public FavoriteStatus getStatus() {
        return status;
    }

    public Event getModel() {
        return model;
    }

    public Object getSource() {
        return source;
    }

    /** Whether the changed item is of the model type. */
    public boolean appliesTo(Class<? extends Event> type) {
        return type.isInstance(model);
    }
}
