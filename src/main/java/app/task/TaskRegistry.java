/*
 * Lazily created singleton mapping task ids to weak references of Cancellable tasks, filled and
 * emptied by ManagedAsyncTask.
 */
package app.task;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TaskRegistry {

    public static TaskRegistry instance;
    public Map<String, WeakReference<Cancellable>> tasks = new HashMap<>();
    public static TaskRegistry getInstance() {
        if (instance == null) {
            synchronized (TaskRegistry.class) {
                if (instance == null) {
                    instance = new TaskRegistry();
                }
            }
        }
        return instance;
    }
}
