package tasks;

import app.callbacks.DownloadCallback;
import app.services.Scheduler;
import util.AppUtils;

/**
 * Runs tasks on a background thread, each tried again up to a number of times while it fails; the
 * callback, when given, hears on the main thread whether it succeeded.
 */
public class TaskScheduler {

    /** A task that tells whether it succeeded. */
    public interface Task {
        boolean run();
    }

    public void enqueue(Task task, int retries, DownloadCallback callback) {
        Scheduler.getInstance().execute(() -> {
            boolean done = false;
            for (int attempt = 0; attempt <= retries && !done; attempt++) {
                done = task.run();
            }
            final boolean result = done;
            if (callback != null) {
                AppUtils.runOnUiThread(() -> callback.onResult(result));
            }
        });
    }
}
