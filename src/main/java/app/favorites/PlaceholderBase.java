package app.favorites;

/**
 * Declares an empty class with no members.
 */
public class PlaceholderBase {
}
