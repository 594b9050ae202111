package app.favorites;

/**
 * An event's access rule: the role that its restriction names, its effect ("allow" or "deny"),
 * and whether the user logged in may see the event.
 */
public class AccessEntry {

    private final long serial;
    private final String restriction;
    private final String effect;
    private int allowed = 1;

    public AccessEntry(long serial, String restriction, String effect) {
        this.serial = serial;
        this.restriction = restriction;
        this.effect = effect;
    }

    public long getSerial() {
        return serial;
    }

    public String getRestriction() {
        return restriction;
    }

    public String getEffect() {
        return effect;
    }

    /** The kind of rule: its effect, or "none" for an event without a restriction. */
    public String getType() {
        return effect == null || restriction == null ? "none" : effect;
    }

    /** 1 when the user may see the event, else 0. */
    public int getAllowed() {
        return allowed;
    }

    public void setAllowed(int allowed) {
        this.allowed = allowed;
    }
}
