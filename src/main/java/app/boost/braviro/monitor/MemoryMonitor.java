/*
 * Turns reminder start and stop callbacks into memory monitoring on an AppManager. A start records
 * an elapsed-realtime stamp on the manager and launches a monitor thread tagged with that stamp. A
 * stop resets the stamp to zero.
 */
package app.boost.braviro.monitor;

import android.os.SystemClock;

import app.common.reminder.ReminderController;

// A monitor for Memory.
public class MemoryMonitor implements ReminderController.ReminderListener {

    public final AppManager monitor;

    public MemoryMonitor(AppManager monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onNetworkStart() {
        monitor.monitorStartTime = SystemClock.elapsedRealtime();
        AppManager.logger.debug("startMonitorMemory");
        monitor.new MemoryMonitorThread(monitor.monitorStartTime).start();
    }

    @Override
    public void onNetworkStop() {
        monitor.monitorStartTime = 0l;
    }
}
