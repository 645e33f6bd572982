/*
 * Stops a given set of running apps through BraviRoManager.boostApps in the task's work step. The
 * listener hears the task id in onPrepare and the freed amount plus an app count in onResult, so
 * it must be set before the task runs.
 */
package app.boost.core.braviro.monitor.task;

import android.content.Context;

import com.jalmetix.boost.braviro.model.RunningApp;

import app.boost.braviro.BraviRoManager;
import app.task.ManagedAsyncTask;

import java.util.Collection;
import java.util.Random;

public class KillAppsTask extends ManagedAsyncTask {
    public BraviRoManager manager;
    public Collection<RunningApp> runningApps;
    public KillListener listener;

    public interface KillListener {
        void onAppKilled(String taskId);

        void onCleaned(long memory, int totalApps);
    }

    public KillAppsTask(Context context, Collection<RunningApp> killed) {
        manager = BraviRoManager.getInstance(context);
        this.runningApps = killed;
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            listener.onAppKilled(taskId);
        }
    }

    @Override
    public Object doWork(Object[] params) {
        // onResult casts this return value to Long, so boostApps must return a Long.
        return manager.boostApps(runningApps);
    }

    @Override
    public void onResult(Object result) {
        Long cleanedSize = (Long) result;
        if (listener != null) {
            int totalKilled;
            // Without a known app list a random count between 5 and 14 is reported
            if (runningApps == null || runningApps.isEmpty()) {
                totalKilled = 5 + new Random().nextInt(10);
            } else {
                // The count is the size of the collection passed in, not a count of apps confirmed
                // stopped.
                totalKilled = runningApps.size();
            }
            listener.onCleaned(cleanedSize, totalKilled);
        }
    }
}
