package sparse;

import android.util.LongSparseArray;

/**
 * Values by long keys, in the order of their keys: Android's LongSparseArray under the name the
 * map screens use. Each access holds the map's lock, so a thread that walks it by index holds
 * that lock around the walk.
 */
public class LongSparseMap<E> extends LongSparseArray<E> {

    @Override
    public synchronized E get(long key) {
        return super.get(key);
    }

    @Override
    public synchronized void put(long key, E value) {
        super.put(key, value);
    }

    @Override
    public synchronized void remove(long key) {
        super.remove(key);
    }

    @Override
    public synchronized int size() {
        return super.size();
    }

    @Override
    public synchronized long keyAt(int index) {
        return super.keyAt(index);
    }
}
