/*
 * Lazily created singleton holding pending entries keyed by int in a SparseArray. Each entry pairs
 * a request code with a result code.
 */
package app.task;

import android.util.SparseArray;

import java.util.ArrayList;

public class PendingTaskMap {

    public static PendingTaskMap instance;
    public SparseArray<PendingEntry> pending;

    /**
     * volatile, so a value written on one thread is seen by others.
     */
    public volatile boolean initialized = false;

    public PendingTaskMap() {
        new ArrayList<>();
        pending = new SparseArray<>();
    }

    public static PendingTaskMap getInstance() {
        if (instance == null) {
            synchronized (PendingTaskMap.class) {
                if (instance == null) {
                    instance = new PendingTaskMap();
                }
            }
        }
        return instance;
    }

    public static class PendingEntry {
        public int requestCode;
        public int resultCode;
    }
}
