package sb

import io.reactivex.Observable

/**
 * Works out a screen's states; the last one comes again to a new subscriber.
 */
interface MviViewModel<S> {
    fun states(): Observable<S>
}
