package events;

/**
 * Asks the main activity to act on its drawer at the gravity's side (Gravity.START or END): open,
 * close or toggle it, and whether the user may open it by a swipe.
 */
public class DrawerEvent {

    public enum Action {
        open, close, toggle
    }

    public final int gravity;
    public final Action action;
    public final boolean swipeEnabled;

    public DrawerEvent(int gravity, Action action) {
        this(gravity, action, true);
    }

    public DrawerEvent(int gravity, Action action, boolean swipeEnabled) {
        this.gravity = gravity;
        this.action = action;
        this.swipeEnabled = swipeEnabled;
    }
}
