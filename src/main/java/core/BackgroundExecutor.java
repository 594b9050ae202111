package core;

import app.services.Scheduler;

/**
 * Runs the work of the screens off the main thread, on the app's background threads.
 */
public final class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        Scheduler.getInstance().execute(task);
    }
}
