/*
 * Holds two compile-time int constants one apart, which readers inline when they are compiled.
 */
package app.ids;

public final class ResourceGroupB {
    public static final int resourceId = 2131886899;

    public static final int secondResourceId = 2131886900;
}
