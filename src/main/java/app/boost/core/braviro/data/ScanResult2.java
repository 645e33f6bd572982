/*
 * Collects the outcome of a boost: the running apps, kept newest first by timestamp, a memory
 * total and a boosted flag.
 */
package app.boost.core.braviro.data;

import com.jalmetix.boost.braviro.model.RunningApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanResult2 {
    public List<RunningApp> apps;
    public long totalMemory;
    public boolean boosted = false;

    public void insertSorted(RunningApp app) {
        if (apps == null) {
            apps = new ArrayList<>();
        }
        // Insert before the first app with a lower timestamp
        int position = 0;
        Iterator<RunningApp> iterator = apps.iterator();
        // Worked example: timestamps [9, 5, 2] and a new 5 give position 2 and the list [9, 5, 5,
        // 2], so an app with an equal timestamp goes after the ones already there.
        while (iterator.hasNext() && iterator.next().timestamp >= app.timestamp) {
            position++;
        }
        apps.add(position, app);
    }

}
