package disposal;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The running work of a screen, stopped together; the bag takes new work after it was stopped.
 */
public class DisposableBag {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Stops the work in the bag and empties it. */
    public void dispose() {
        disposables.clear();
    }
}
