/*
 * Passes reminder start and stop callbacks to a TrafficMonitor. Start stamps a fresh monitorId
 * from the boot clock and launches a MonitorThread bound to that id.
 */
package app.network.monitor;

import android.os.SystemClock;

import app.common.reminder.ReminderController;

public class NetworkStateListener implements ReminderController.ReminderListener {
    public final TrafficMonitor monitor;

    public NetworkStateListener(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onNetworkStart() {
        monitor.monitorId = SystemClock.elapsedRealtime();
        TrafficMonitor state = monitor;
        TrafficMonitor.LOG.d("startMonitorNetwork");

        state.new MonitorThread(state.monitorId).start();
    }

    @Override
    public void onNetworkStop() {
        // No thread is stopped or interrupted here; only the shared id changes.
        monitor.monitorId = 0L;
    }
}
