/*
 * Reacts to the system power-connected and power-disconnected broadcasts by updating the monitor
 * returned by LanriLor.getInstance. On connect it starts the charge session and sets the stored
 * last_open_monitor_page_time to 0. It then shows the charge report, but only while the screen is
 * unlocked. On disconnect it cancels the sampler's timer, stamps the end time and battery level on
 * the current charge record if there is one, and clears the overcharge notification. Any other
 * action is only logged as a warning.
 */
package app.charge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.charge.monitor.BatteryLog;
import app.charge.monitor.BatteryPrefs;
import app.charge.monitor.BatteryStatusReader;
import app.charge.monitor.LanriLor;
import app.charge.monitor.ChargeSampler;
import app.core.Logger;
import app.util4.AppUtils;

import java.util.Timer;

public class PowerConnectionReceiver extends BroadcastReceiver {
    public static final Logger log = Logger.create(PowerConnectionReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        log.info("PowerConnectionReceiver onReceive: " + action);
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            LanriLor monitor = LanriLor.getInstance(context);
            monitor.onChargeStarted();
            BatteryPrefs.prefs.setLong(monitor.context, "last_open_monitor_page_time", 0L);
            if (AppUtils.isScreenUnlocked(monitor.context)) {
                monitor.showChargeReport();
            }

            BatteryLog.log.info("Power Connect");
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            LanriLor monitor = LanriLor.getInstance(context);
            // Stop the sampling timer
            ChargeSampler sampler = monitor.sampler;
            Timer timer = sampler.timer;
            if (timer != null) {
                timer.cancel();
                // A cancelled Timer cannot be scheduled again, so the field is nulled; the null
                // check above then tells a stopped sampler from a running one.
                sampler.timer = null;
            }
            if (monitor.chargeStatusData != null) {
                monitor.chargeStatusData.endTime = System.currentTimeMillis();
                monitor.chargeStatusData.endPercent = BatteryStatusReader.getBatteryLevel(monitor.context);
            }
            monitor.clearOverchargeNotification();
            BatteryLog.log.info("Power Disconnect");
        } else {
            log.warn("Unknown action");
        }
    }
}
