package listitems;

/**
 * A tap on an event of the list.
 */
public class ItemClick {

    private final String eventId;

    public ItemClick(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
