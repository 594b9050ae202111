package state;

/**
 * Which part of the events a list shows: those after the first offset ones.
 */
public class EventItem {

    private final int offset;

    public EventItem(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
