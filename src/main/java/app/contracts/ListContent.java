package app.contracts;

/**
 * A screen that lists items and can open one in its place: back first closes the item.
 */
public interface ListContent {

    /** Whether the screen went back from an item to its list. */
    boolean onBackPressed();
}
