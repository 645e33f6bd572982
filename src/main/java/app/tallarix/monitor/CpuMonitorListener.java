/*
 * Reminder listener that starts CPU monitoring: onNetworkStart stamps monitorStartTime with
 * elapsedRealtime on the owning TemperatureConverter and starts a CpuMonitorThread given that
 * stamp, while onNetworkStop resets the stamp to 0.
 */
package app.tallarix.monitor;

import android.os.SystemClock;

import app.common.reminder.ReminderController;

public class CpuMonitorListener implements ReminderController.ReminderListener {

    public final TemperatureConverter owner;

    public CpuMonitorListener(TemperatureConverter monitor) {
        this.owner = monitor;
    }

    @Override
    public void onNetworkStart() {
        owner.monitorStartTime = SystemClock.elapsedRealtime();
        TemperatureConverter.LOG.info("startMonitorCpu");
        owner.new CpuMonitorThread(owner.monitorStartTime).start();
    }

    @Override
    public void onNetworkStop() {
        owner.monitorStartTime = 0;
    }

}
