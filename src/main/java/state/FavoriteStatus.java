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
    UNFAVORITABLE;

    /** The rank of a ranked favorite: the code that the status was last read from. */
    private int rank;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
