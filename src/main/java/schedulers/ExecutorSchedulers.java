package schedulers;

import java.util.concurrent.Executor;

import app.services.Scheduler;

/**
 * The executors that background work runs on.
 */
public final class ExecutorSchedulers {

    private ExecutorSchedulers() {
    }

    /** For work that waits on input and output: the app's background pool. */
    public static Executor io() {
        return Scheduler.network();
    }
}
