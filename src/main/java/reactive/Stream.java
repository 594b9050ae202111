/*
 * Wraps Observable.just, which emits the one value and then completes.
 */
package reactive;

import io.reactivex.Observable;

/**
 * Starts reactive streams.
 */
public final class Stream {

    private Stream() {
    }

    public static <T> Observable<T> just(T value) {
        return Observable.just(value);
    }
}
