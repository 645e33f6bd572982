/*
 * Callback for memory monitoring, polled for cancellation and told of each tick.
 */
package app.boost.braviro.monitor;

import com.jalmetix.boost.braviro.model.RunningApp;

public interface MemoryMonitorListener {
    boolean isCancelled();

    void onMonitorTick(long elapsed, boolean speedMode, RunningApp runningApp);
}
