package listitems;

/**
 * A row of the event list: a group's header or an event.
 */
public class ListItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_EVENT = 1;

    private final int viewType;
    private final String title;
    private final String subtitle;
    private final String eventId;

    public ListItem(int viewType, String title, String subtitle, String eventId) {
        this.viewType = viewType;
        this.title = title;
        this.subtitle = subtitle;
        this.eventId = eventId;
    }

    public int getViewType() {
        return viewType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /** The event that the row shows; null for a header. */
    public String getEventId() {
        return eventId;
    }
}
