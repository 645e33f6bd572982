package app.welrivik.business.task;

import android.content.Context;

import app.welrivik.WelriVikPrefs;

/**
 * The net-earn task bookkeeping: the recorder of tasks done, created once.
 */
public final class TaskManager {

    public final TaskRecorder taskRecorder = new TaskRecorder();

    private TaskManager() {
    }

    public static final class InstanceHolder {
        public static final TaskManager INSTANCE = new TaskManager();
    }

    /**
     * Keeps, per task type, when a task of that type was last done, in the net_earn store under
     * "task_done_time_" + type.
     */
    public static final class TaskRecorder {

        public void record(Context context, int taskType) {
            WelriVikPrefs.prefs.putLong(context, "task_done_time_" + taskType, System.currentTimeMillis());
        }
    }
}
