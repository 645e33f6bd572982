package app.core;

import android.os.AsyncTask;

/**
 * Starts the app's background tasks (app.task.ManagedAsyncTask and other AsyncTasks) on the shared
 * thread pool, so that they run in parallel instead of one after another on the serial executor.
 */
public class TaskExecutor {

    @SafeVarargs
    public static <Params> void execute(AsyncTask<Params, ?, ?> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
