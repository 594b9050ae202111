package state;

/**
 * Where an item stands as a favorite of the user.
 */
public enum FavoriteStatus {
    /** Not known yet. */
    UNSET,
    FAVORITED,
    UNFAVORITED,
    /** Asked for, and not yet confirmed. */
    PENDING,
    /** The item cannot be a favorite. */
    UNFAVORITABLE
}
