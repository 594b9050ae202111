package app.services;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background threads: one pool for network calls, shared by every HTTP client.
 */
public class Scheduler {

    public static final Scheduler instance = new Scheduler();

    private final ExecutorService network = Executors.newCachedThreadPool();

    public static Scheduler getInstance() {
        return instance;
    }

    /** Runs network calls. */
    public static ExecutorService network() {
        return instance.network;
    }

    public ExecutorService executorService() {
        return network;
    }
}
