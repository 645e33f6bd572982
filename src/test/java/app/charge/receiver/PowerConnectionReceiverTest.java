package app.charge.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.jalmetix.boost.lanrilor.ui.activity.LanriLorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.charge.monitor.BatteryPrefs;
import app.charge.monitor.LanriLor;
import app.remoteconfig.RemoteSwitch;

@RunWith(RobolectricTestRunner.class)
public class PowerConnectionReceiverTest {

    @Rule
    public final RemoteSwitch remoteSwitch = new RemoteSwitch();

    /** Plugging in starts a charge session and opens the charge report; unplugging ends it; a full battery alerts once. */
    @Test
    public void chargeSessionReportAndOverchargeAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        remoteSwitch.on(app, "app_LanriLorEnabled");
        LanriLor.instance = null; // a singleton from an earlier test in the shared sandbox holds that test's app
        LanriLor monitor = LanriLor.getInstance(app);
        monitor.enableLanriLor();
        battery(app, 50, BatteryManager.BATTERY_STATUS_CHARGING);

        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(50, monitor.chargeStatusData.startPercent);
        assertEquals(LanriLorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(monitor.sampler.timer);

        battery(app, 60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNull(monitor.sampler.timer);
        assertEquals(60, monitor.chargeStatusData.endPercent);

        BatteryPrefs.prefs.putBoolean(app, "overcharge_alert_enabled", true);
        BatteryPrefs.prefs.putLong(app, "do_not_disturb_begin_time", 0L);
        BatteryPrefs.prefs.putLong(app, "do_not_disturb_end_time", 0L);
        monitor.sampler.listener.onPercentSampled(true, 100);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification alert = shadowOf(manager).getNotification(180802);
        assertNotNull(alert);
        assertEquals(LanriLorActivity.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
        manager.cancelAll();
        monitor.sampler.listener.onPercentSampled(true, 100);
        assertNull(shadowOf(manager).getNotification(180802));
    }

    private static void battery(Application app, int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }
}
