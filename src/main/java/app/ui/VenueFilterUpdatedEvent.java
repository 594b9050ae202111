package app.ui;

/**
 * Posted when the region that the venue map shows changed, so that an open map follows it.
 */
public class VenueFilterUpdatedEvent {
}
