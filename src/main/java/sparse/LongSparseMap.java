package sparse;

import android.util.LongSparseArray;

/**
 * Values by long keys, in the order of their keys: Android's LongSparseArray under the name the
 * map screens use.
 */
public class LongSparseMap<E> extends LongSparseArray<E> {
}
