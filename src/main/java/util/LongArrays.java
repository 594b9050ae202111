package util;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of ids as long arrays, as a Bundle keeps them, and back.
 */
public final class LongArrays {

    private LongArrays() {
    }

    /** The values of the array; an empty list for none. */
    public static ArrayList<Long> toList(long[] values) {
        ArrayList<Long> list = new ArrayList<>();
        for (long value : values == null ? new long[0] : values) {
            list.add(value);
        }
        return list;
    }

    public static long[] toArray(List<Long> values) {
        long[] array = new long[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }
}
