package jobs;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs background jobs off the main thread; the observable gives the job's result.
 */
public final class JobScheduler {

    private JobScheduler() {
    }

    public static <T> Observable<T> start(Callable<T> job) {
        return Observable.fromCallable(job).subscribeOn(Schedulers.io());
    }
}
