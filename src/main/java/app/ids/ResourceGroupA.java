/*
 * Holds one compile-time int constant, whose value readers inline when they are compiled.
 */
package app.ids;

public final class ResourceGroupA {
    public static final int resourceId = 2130968918;
}
