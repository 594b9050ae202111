package util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for arrays.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** Whether the arrays have a value in common (ignoring white space around values). */
    public static boolean intersects(String[] first, String[] second) {
        Set<String> values = new HashSet<>();
        for (String value : first) {
            values.add(value.trim());
        }
        return Arrays.stream(second).map(String::trim).anyMatch(values::contains);
    }
}
