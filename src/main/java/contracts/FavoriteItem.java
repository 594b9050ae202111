package contracts;

/**
 * An item whose favorite or reminder state the app tracks, as the change events carry it.
 */
public interface FavoriteItem {
}
