/*
 * Tells whether an array of texts holds a value, by equality; a null array holds nothing.
 */
package app.util;

import java.util.Arrays;

/**
 * Helpers for arrays of texts.
 */
public final class StringArrays {

    private StringArrays() {
    }

    public static boolean contains(String[] values, String value) {
        return values != null && Arrays.asList(values).contains(value);
    }
}
