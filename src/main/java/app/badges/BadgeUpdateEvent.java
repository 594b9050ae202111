package app.badges;

/**
 * Posted on the bus when the user's badge changed, so that the profile's tiles show it anew.
 */
public class BadgeUpdateEvent {
}
