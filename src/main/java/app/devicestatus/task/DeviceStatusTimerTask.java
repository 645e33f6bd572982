/*
 * TimerTask that calls DeviceStatusActivity.refreshStatus with the given activity each time it
 * fires, on the Timer's background thread rather than the main thread.
 */
package app.devicestatus.task;

import com.jalmetix.boost.devicestatus.ui.activity.DeviceStatusActivity;

import java.util.TimerTask;

public class DeviceStatusTimerTask extends TimerTask {

    public final DeviceStatusActivity activity;

    public DeviceStatusTimerTask(DeviceStatusActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        DeviceStatusActivity.refreshStatus(activity);
    }
}
