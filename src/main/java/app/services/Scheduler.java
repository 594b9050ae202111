package app.services;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background threads: one pool for network calls, shared by every HTTP client, and
 * for the other work that screens hand off.
 */
public class Scheduler {

    public static final Scheduler instance = new Scheduler();

    private final ExecutorService network = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService delayed = Executors.newSingleThreadScheduledExecutor();

    /** Runs tasks after a delay, one at a time. */
    public static ScheduledExecutorService getExecutor() {
        return delayed;
    }

    public static Scheduler getInstance() {
        return instance;
    }

    /** Runs the task on a background thread. */
    public void execute(Runnable task) {
        network.execute(task);
    }

    private static final Background BACKGROUND = new Background();

    /** Work off the main thread. */
    public static Background background() {
        return BACKGROUND;
    }

    /** Runs work on the app's background threads; a run that has not started can be cancelled. */
    public static class Background {

        public void execute(Runnable task) {
            instance.execute(task);
        }

        public Disposable schedule(Runnable task) {
            return scheduleDelayed(task, 0L, TimeUnit.MILLISECONDS);
        }

        /** Runs the task every period, the first time one period after now. */
        public Disposable scheduleAtFixedRate(Runnable task, long delay, long period, TimeUnit unit) {
            return Schedulers.from(instance.network).schedulePeriodicallyDirect(task, delay, period, unit);
        }

        public Disposable scheduleDelayed(Runnable task, long delay, TimeUnit unit) {
            return Schedulers.from(instance.network).scheduleDirect(task, delay, unit);
        }
    }

    /** Runs network calls. */
    public static ExecutorService network() {
        return instance.network;
    }
}
