package state;

/**
 * Whether the platform lists public events to everyone, as its last list said; posted on the bus.
 */
public class PublicEventsState {

    private final boolean enabled;

    public PublicEventsState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
