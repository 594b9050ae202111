package app.favorites;

import contracts.FavoriteItem;

/**
 * Holds a favorite item and whether it is favorited, in final fields set once.
 */
public class FavoriteChange {
    public final FavoriteItem item;
    public final boolean favorited;

    public FavoriteChange(FavoriteItem item, boolean favorited) {
        this.item = item;
        this.favorited = favorited;
    }
}
