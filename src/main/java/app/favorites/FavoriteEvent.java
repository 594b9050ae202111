package app.favorites;

import com.selbero.azimov.model.Event;

import java.lang.ref.WeakReference;

import state.FavoriteStatus;

/**
 * Posted on the bus when an item became a favorite or stopped being one, so that the lists and
 * labels that show it follow: a FavoriteChangeEvent too, with the status and what made the change.
 */
public class FavoriteEvent extends FavoriteChangeEvent {

    private final FavoriteStatus status;
    /** What made the change, held weakly; empty for none, which every listener reacts to. */
    public final WeakReference<Object> source;

    public FavoriteEvent(FavoriteStatus status, Event model, Object source) {
        super(model, status == FavoriteStatus.FAVORITED);
        this.status = status;
        this.source = new WeakReference<>(source);
    }

    public FavoriteStatus getStatus() {
        return status;
    }

    public Object getSource() {
        return source.get();
    }

    /** Whether the changed item is of the model type. */
    public boolean appliesTo(Class<? extends Event> type) {
        return type.isInstance(getModel());
    }

    /** The changed item when it is the given one (same table and serial), else null. */
    public Event find(Event item) {
        Event model = getModel();
        return model != null && item != null && model.getTable().equals(item.getTable())
                && model.getId() == item.getId() ? model : null;
    }
}
