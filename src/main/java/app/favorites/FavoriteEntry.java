package app.favorites;

import contracts.FavoriteItem;

/**
 * Holds a favorite item and whether it is favorited, in final fields set once.
 */
public class FavoriteEntry {
    public final FavoriteItem item;
    public final boolean favorited;

    public FavoriteEntry(FavoriteItem item, boolean favorited) {
        this.item = item;
        this.favorited = favorited;
    }
}
