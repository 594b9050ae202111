package app.services;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background threads: one pool for network calls, shared by every HTTP client, and
 * for the other work that screens hand off.
 */
public class Scheduler {

    public static final Scheduler instance = new Scheduler();

    private final ExecutorService network = Executors.newCachedThreadPool();

    public static Scheduler getInstance() {
        return instance;
    }

    public static Scheduler instance() {
        return instance;
    }

    /** Runs the task on a background thread. */
    public void execute(Runnable task) {
        network.execute(task);
    }

    public void post(Runnable task) {
        execute(task);
    }

    /** Runs network calls. */
    public static ExecutorService network() {
        return instance.network;
    }

    public ExecutorService executorService() {
        return network;
    }
}
