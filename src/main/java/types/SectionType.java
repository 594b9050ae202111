package types;

/**
 * The kind of item that a detail page shows.
 */
public enum SectionType {
    EVENT, INDEX, VENUE, ATTENDEE
}
